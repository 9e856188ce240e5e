/*
 * Holds one questionnaire entry as strings; QuestionAdapter branches on question_type and reads
 * question_value as spinner options or a unit id.
 */
package com.dordadex.service_report;

public class QuestionModel {
	String id;
	String question_type;
	String question_text;
	String question_value;
	String order_value;
	String service_id;
	
	public QuestionModel(String id, String question_text, String question_type,
			String question_value, String order_value, String service_id) {
		super();
		this.id = id;
		this.question_text = question_text;
		this.question_type = question_type;
		this.question_value = question_value;
		this.order_value = order_value;
		this.service_id = service_id;
	}
	
}
