/*
 * Serializable holder for a fuller job opening record that adds skills, experience, employer,
 * salary and education to the title, contact and company fields, with every value kept as a
 * String. Each getter and setter only reads or writes one field, and JobDetailMetaData wraps one
 * instance under job_detail. As in JobDetailDataModel, only job_id is marked @Expose, so a Gson
 * built to require that annotation would skip every other field.
 */
package com.obverix.reunion.job;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class JobOpeningDetails implements Serializable
{
	@Expose
	private String job_id;
	
	private String job_title;
	
	private String job_description;
	
	private String job_skills;
	
	private String job_location;
		
	private String experience;
	
	private String contact_no;
	
	private String employer;
	
	/**
	 * Kept as text like experience and education, so no numeric parsing or range check happens in
	 * this class.
	 */
	private String salary;
	
	private String education;
	
	private String company_name;
	
	private String contact_mail_id;
	
	private String company_website;
	
	private String job_posted_on;
	
	/**
	 * The job state is named status here but open_close in JobDetailDataModel, so the two models
	 * map different JSON keys and must be copied field by field to convert between them.
	 */
	private String status;
	
	public String getjob_id()
	{
		return job_id;
	}
	
	public String getjob_title()
	{
		return job_title;
	}
	
	public String getjob_description()
	{
		return job_description;
	}
	
	public String getjob_skills()
	{
		return job_skills;
	}
	
	public String getjob_location()
	{
		return job_location;
	}
	
	public String getcontact_no()
	{
		return contact_no;
	}
	
	public String getexperience()
	{
		return experience;
	}
	
	public String getemployer()
	{
		return employer;
	}
	
	public String getsalary()
	{
		return salary;
	}
	
	public String geteducation()
	{
		return education;
	}
	
	public String getcompany_name()
	{
		return company_name;
	}
	
	public String getjob_posted_on()
	{
		return job_posted_on;
	}
	
	public String getcontact_mail_id()
	{
		return contact_mail_id;
	}
	
	public String getcompany_website()
	{
		return company_website;
	}
	
	public String getstatus()
	{
		return status;
	}
	
	public void setjob_id(String job_id)
	{
		this.job_id = job_id;
	}
	
	public void setjob_title(String job_title)
	{
		this.job_title = job_title;
	}
	
	public void setjob_description(String job_description)
	{
		this.job_description = job_description;
	}
	
	public void setjob_skills(String job_skills)
	{
		this.job_skills = job_skills;
	}
	
	public void setjob_location(String job_location)
	{
		this.job_location = job_location;
	}
	
	public void setcontact_no(String contact_no)
	{
		this.contact_no = contact_no;
	}
	
	public void setexperience(String experience)
	{
		this.experience = experience;
	}
	
	public void setemployer(String employer)
	{
		this.employer = employer;
	}
	
	public void setsalary(String salary)
	{
		this.salary = salary;
	}
	
	public void seteducation(String education)
	{
		this.education = education;
	}
	
	public void setcompany_name(String company_name)
	{
		this.company_name = company_name;
	}
	
	public void setjob_posted_on(String job_posted_on)
	{
		this.job_posted_on = job_posted_on;
	}
	
	public void setcontact_mail_id(String contact_mail_id)
	{
		this.contact_mail_id = contact_mail_id;
	}
	
	public void setcompany_website(String company_website)
	{
		this.company_website = company_website;
	}
	
	public void setstatus(String status)
	{
		this.status = status;
	}
	
}
