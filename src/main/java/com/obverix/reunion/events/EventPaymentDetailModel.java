/*
 * Mutable bean of one ticket order, with every value held as a string, amounts and counts
 * included. The caller sets the customer, event, user, college, price, count, total and order id.
 * The class computes nothing itself. Because it is Serializable, it can travel as an Intent extra.
 */
package com.obverix.reunion.events;

import java.io.Serializable;

/**
 * Ticket order for a paid event, passed to EventJoinPaymentActivity as "data" and sent by
 * ReUnionWebServices.getEventPaymentUrl.
 */
public class EventPaymentDetailModel implements Serializable {
	/**
	 * cust_email and event_name have setters but no getters in this class.
	 */
	private String cust_email;
	private String cust_name;
	private String event_id;
	private String event_name;
	private String ticket_price;
	private String user_id;
	private String college_id;
	/**
	 * Kept apart from ticket_price and number_of_tickets. For example, a price of "500" and a
	 * count of "2" do not turn this into "1000" unless the caller sets it.
	 */
	private String total_amount;
	private String number_of_tickets;
	/**
	 * Set by the caller like every other field. Nothing here generates it.
	 */
	private String order_id;

	public void setCust_email(String cust_email) {
		this.cust_email = cust_email;
	}

	public String getCust_name() {
		return cust_name;
	}

	public void setCust_name(String cust_name) {
		this.cust_name = cust_name;
	}

	public String getEvent_id() {
		return event_id;
	}

	public void setEvent_id(String event_id) {
		this.event_id = event_id;
	}

	public void setEvent_name(String event_name) {
		this.event_name = event_name;
	}

	public String getTicket_price() {
		return ticket_price;
	}

	public void setTicket_price(String ticket_price) {
		this.ticket_price = ticket_price;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getCollege_id() {
		return college_id;
	}

	public void setCollege_id(String college_id) {
		this.college_id = college_id;
	}

	public String getTotal_amount() {
		return total_amount;
	}

	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}

	public String getNumber_of_tickets() {
		return number_of_tickets;
	}

	public void setNumber_of_tickets(String number_of_tickets) {
		this.number_of_tickets = number_of_tickets;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
}
