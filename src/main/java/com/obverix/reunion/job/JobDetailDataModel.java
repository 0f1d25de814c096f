/*
 * Serializable holder for one job listing plus the poster's name, photo and ids, carried between
 * activities as an Intent extra and passed to ReUnionWebServices.updateMyJob. All fields are
 * strings except the int comment count, and each getter and setter only reads or writes its own
 * field. Only job_id carries Gson's @Expose, so a Gson built to exclude fields without that
 * annotation would handle job_id alone, while a default Gson ignores the annotation.
 */
package com.obverix.reunion.job;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape, and
 * adding or removing fields changes it.
 */
public class JobDetailDataModel implements Serializable
{
	@Expose
	private String job_id;
	
	private String job_title;
	
	private String job_description;
	
	private String job_location;
	
	private String city;
	
	/**
	 * JobDetailActivity shows this as the status text and treats a case-insensitive match with
	 * "Open" as open, any other value as closed.
	 */
	private String open_close;
	
	private String contact_no;
	
	private String company_name;
	
	private String contact_mail_id;
	
	private String company_website;
	
	private String job_type;
	
	private String job_posted_on;
	
	private String first_name;
	
	private String last_name;
	
	private String user_photo;
	
	/**
	 * Unlike the other fields it has only a getter, so callers can't assign it; it gets a value
	 * only through field-level filling such as Gson or Java deserialization.
	 */
	private String alumni_id;
	
	/**
	 * Being a primitive, it reads as 0 rather than null when never set.
	 */
	private int comment;
	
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
	
	public String getjob_location()
	{
		return job_location;
	}
	
	public String getcontact_no()
	{
		return contact_no;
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
	
	public void setjob_location(String job_location)
	{
		this.job_location = job_location;
	}
	
	public void setcontact_no(String contact_no)
	{
		this.contact_no = contact_no;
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
	
	public String getCity()
	{
		return city;
	}
	
	public void setCity(String city)
	{
		this.city = city;
	}
	
	public String getJob_type()
	{
		return job_type;
	}
	
	public void setJob_type(String job_type)
	{
		this.job_type = job_type;
	}
	
	public String getFirst_name()
	{
		return first_name;
	}
	
	public void setFirst_name(String first_name)
	{
		this.first_name = first_name;
	}
	
	public String getLast_name()
	{
		return last_name;
	}
	
	public void setLast_name(String last_name)
	{
		this.last_name = last_name;
	}
	
	public String getUser_photo()
	{
		return user_photo;
	}
	
	public void setUser_photo(String user_photo)
	{
		this.user_photo = user_photo;
	}
	
	public String getAlumni_id()
	{
		return alumni_id;
	}
	
	public int getComment()
	{
		return comment;
	}
	
	public void setComment(int comment)
	{
		this.comment = comment;
	}
	
	public String getOpen_close()
	{
		return open_close;
	}
	
	public void setOpen_close(String open_close)
	{
		this.open_close = open_close;
	}

}
