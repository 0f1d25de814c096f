/*
 * Serializable wrapper holding one JobOpeningDetails in the field job_detail, whose name Gson uses
 * as the JSON key; the getter and setter only read and write that field.
 */
package com.obverix.reunion.job;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class JobDetailMetaData implements Serializable
{
	
	@Expose
	private JobOpeningDetails job_detail;
	
	public JobOpeningDetails getjobOpeningDetails()
	{
		return job_detail;
	}
	
	public void setJobOpeningDetail(JobOpeningDetails job_detail)
	{
		this.job_detail = job_detail;
	}
	
}
