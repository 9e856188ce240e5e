/*
 * Builds one answer row per questionnaire entry and records the user's answers so they can be
 * submitted as a JSON array. getView picks a layout by question_type, appends a default answer
 * record to submitList, and tags each input with its row position. The shared click, focus, text
 * and spinner listeners read that tag and replace the record at the same index.
 * getJsonQuestionData then walks submitList, checks required answers and serialises it. Rows must
 * be built through getView in position order from 0, so that submitList index i matches list index
 * i.
 */
package com.dordadex.service_report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordadex.R;
import com.dordadex.itemlookupparam.ItemlookUpParam;
import com.dordadex.itemlookupparam.adapter.ActionAdapter;
import com.dordadex.itemlookupparam.collection.Numeric_Data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class QuestionAdapter {
	Context context;
	ArrayList<QuestionModel> list;
	/**
	 * One answer record per row built so far. getView appends to it and the listeners overwrite
	 * entries in place; its order is the order of the JSON output.
	 */
	ArrayList<DataObject> submitList = new ArrayList<DataObject>();
	/**
	 * Running question number shown before each question text. It is static, so all instances
	 * share it, and each constructor resets it to 1. Header rows of type "1" do not advance it.
	 */
	static int count = 1;
	ActionAdapter actionAdapter;
	public static final int CAPTURE_IMAGE = 1002; // Image Request Code
	/**
	 * EditText that last gained focus. afterTextChanged reads its text, and losing focus detaches
	 * the watcher from it.
	 */
	private EditText et;
	/**
	 * View id of the focused EditText, used by afterTextChanged to tell which question type the
	 * typed text belongs to.
	 */
	private int edittxtid;
	/**
	 * Row tag of the focused EditText, which is the submitList index that typing overwrites.
	 */
	private int edittextposition;
	/**
	 * Validation message from getJsonQuestionData. It is empty unless that method stopped on a
	 * missing required answer.
	 */
	public String errmsg;
	
	public static int SIGNATUE_REQUEST = 10003;
	
	public QuestionAdapter(ArrayList<QuestionModel> list, Context context,
			ActionAdapter actionAdapter) {
		super();
		this.list = list;
		this.context = context;
		this.actionAdapter = actionAdapter;
		// Restarts numbering so a new adapter begins at question 1, even though count is static.
		count = 1;
	}

	/**
	 * Position of the row being built. getView sets it before calling a changeView method, and
	 * those methods copy it into view tags for the listeners.
	 */
	private int pos;

	@SuppressLint("InflateParams")
	public View getView(int pos, View view, ViewGroup parent) {

		Log.d("position", pos + "");
		this.pos = pos;
		// A position past the end of the list adds no record and returns view as given.
		if (pos >= list.size()) {

		} else {
			QuestionModel model = list.get(pos);
			DataObject data = new DataObject(model.question_text,
					model.question_type, "", model.order_value, "", "");
			// An untouched pass/fail question starts as "0", the same code the Fail button writes.
			// Validation therefore treats it as failed and asks for a note.
			if (model.question_type.equals("3")) {
				data = new DataObject(model.question_text, model.question_type,
						"0", model.order_value, "", "");
			}

			// A Yes/No question starts as "1", which matches the Yes button that changeViewSecond
			// draws as selected.
			if (model.question_type.equals("2")) {
				data = new DataObject(model.question_text, model.question_type,
						"1", model.order_value, "", "");
			}

			// The record is appended rather than set, so its index equals pos only while rows are
			// built in order from 0.
			submitList.add(data);
			// Every case except header type "1" bumps count after the row is built, so the label
			// uses the current value. For example, a header followed by two questions labels the
			// questions 1 and 2.
			switch (model.question_type) {
			case "1":
				view = changeViewFirst(view, model);
				break;
			case "2":
				view = changeViewSecond(view, model);
				count++;
				break;
			case "3":
				view = changeViewThird(view, model);
				count++;
				break;
			case "4":
				view = changeViewFourth(view, model);
				count++;
				break;
			case "5":
				view = changeViewFifth(view, model);
				count++;
				break;
			case "6":
				view = changeViewSixth(view, model);
				count++;
				break;
			}
		}
		return view;
	}

	/**
	 * Free-text question: hooks typesixET to the focus listener, whose watcher stores the typed
	 * text as the answer with an empty unit.
	 */
	private View changeViewSixth(View view, QuestionModel model) {
		LayoutInflater vi;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = vi.inflate(R.layout.questype_fourth, null);

		final TextView questinText = (TextView) view.findViewById(R.id.quesTV);
		final EditText et = (EditText) view.findViewById(R.id.typesixET);
		et.setTag(pos);
		et.setOnFocusChangeListener(focusChangeListener);

		questinText.setText(count + ". " + model.question_text);
		return view;
	}

	/**
	 * Dropdown question: question_value holds the options, one per line, so "Good\nFair\nPoor"
	 * gives three entries. The selection listener stores the chosen line as the answer.
	 */
	private View changeViewFifth(View view, QuestionModel model) {
		LayoutInflater vi;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = vi.inflate(R.layout.quedtypw_fifth, null);
		Spinner spinner = (Spinner) view.findViewById(R.id.fifthSP);
		final TextView questinText = (TextView) view.findViewById(R.id.quesTV);
		final LinearLayout spinnerContainLL = (LinearLayout) view
				.findViewById(R.id.spinnerContainLL);

		String text = model.question_value;
		questinText.setText(count + "." + model.question_text);

		// one spinner option per line of the question value
		ArrayList<String> list = new ArrayList<String>();
		String[] temp = text.split("\n");
		for (int i = 0; i < temp.length; i++) {
			list.add(temp[i]);
		}

		ArrayAdapter adapter = new ArrayAdapter(context,
				R.layout.textviewspinner, list);

		spinner.setAdapter(adapter);
		spinner.setTag(pos);
		spinner.setOnItemSelectedListener(onItemSelectedListener);
		return view;
	}

	/**
	 * Numeric question: shows the unit name looked up from question_value and routes unitET text
	 * through the focus listener. The stored record keeps question_value in its unit field.
	 */
	private View changeViewFourth(View view, QuestionModel model) {
		LayoutInflater vi;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = vi.inflate(R.layout.questype_six, null);

		final TextView questinText = (TextView) view.findViewById(R.id.quesTV);
		final EditText et = (EditText) view.findViewById(R.id.unitET);
		final TextView unitTv = (TextView) view
				.findViewById(R.id.displayunitTV);
		unitTv.setText(setUnit(model));
		et.setTag(pos);
		et.setOnFocusChangeListener(focusChangeListener);

		questinText.setText(count + ". " + model.question_text);
		return view;
	}

	/**
	 * Returns num_name of the Numeric_Data whose id equals question_value, or "" if none matches.
	 * With duplicate ids the last match wins because the loop never stops early. It reads the
	 * static ServiceReportFragment.itemlookUpParam, so that must be set before any type "4" row is
	 * built.
	 */
	private String setUnit(QuestionModel model) {

		String unit = "";
		String text = model.question_value;

		ItemlookUpParam itemlookUpParam = ServiceReportFragment.itemlookUpParam;
		ArrayList<Numeric_Data> temp = new ArrayList<Numeric_Data>(
				itemlookUpParam.getNumericData());
		for (Numeric_Data num : temp) {
			if (text.equals(num.id)) {
				unit = num.num_name;
			}
		}

		return unit;
	}

	/**
	 * Pass/Fail/N-A question with a note field. All three buttons share onClickListener, which
	 * switches on the button id and reads the row position from the button's tag.
	 */
	private View changeViewThird(View view, QuestionModel model) {
		LayoutInflater vi;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = vi.inflate(R.layout.questype_second2, null);

		final TextView questinText = (TextView) view.findViewById(R.id.quesTV);
		final TextView passTV = (TextView) view.findViewById(R.id.passTV);
		final TextView failTV = (TextView) view.findViewById(R.id.failTV);
		final TextView naTV = (TextView) view.findViewById(R.id.naTV);
		final EditText et = (EditText) view.findViewById(R.id.noteET);

		et.setTag(pos);
		et.setOnFocusChangeListener(focusChangeListener);

		passTV.setTag(pos);
		failTV.setTag(pos);
		naTV.setTag(pos);

		passTV.setOnClickListener(onClickListener);
		failTV.setOnClickListener(onClickListener);
		naTV.setOnClickListener(onClickListener);
		questinText.setText(count + ". " + model.question_text);
		return view;
	}

	/**
	 * Yes/No/N-A question that reuses the pass/fail layout with the note box hidden and the labels
	 * renamed. Yes is drawn as selected to match the seeded "1", and yesNoClickListener handles
	 * taps.
	 */
	private View changeViewSecond(View view, QuestionModel model) {
		LayoutInflater vi;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = vi.inflate(R.layout.questype_second2, null);

		final TextView questinText = (TextView) view.findViewById(R.id.quesTV);
		final TextView passTV = (TextView) view.findViewById(R.id.passTV);
		final TextView failTV = (TextView) view.findViewById(R.id.failTV);
		final TextView naTV = (TextView) view.findViewById(R.id.naTV);

		final LinearLayout noteLL = (LinearLayout) view
				.findViewById(R.id.noteLL);
		noteLL.setVisibility(View.GONE);

		questinText.setText(count + ". " + model.question_text);
		passTV.setText("Yes");
		failTV.setText("No");
		naTV.setText("N/A");
		passTV.setBackgroundResource(R.drawable.pass_bg);
		failTV.setBackgroundResource(R.drawable.blackrctcorner);

		passTV.setTextColor(context.getResources().getColor(R.color.white));
		failTV.setTextColor(context.getResources().getColor(R.color.black));

		passTV.setTag(pos);
		failTV.setTag(pos);
		naTV.setTag(pos);

		passTV.setOnClickListener(yesNoClickListener);
		failTV.setOnClickListener(yesNoClickListener);
		naTV.setOnClickListener(yesNoClickListener);

		return view;
	}

	/**
	 * Section header: shows the text without a number and adds no listeners, so its record keeps
	 * an empty answer.
	 */
	private View changeViewFirst(View view, QuestionModel model) {
		// add layout - 1
		LayoutInflater vi;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = vi.inflate(R.layout.questype_first, null);
		final TextView header = (TextView) view.findViewById(R.id.headerTV);
		header.setText(model.question_text);
		return view;

	}

	/**
	 * Handles type "3" buttons. It highlights the tapped button, resets the two sibling buttons
	 * under the same parent, and replaces the record at the tag position. Pass writes "1", Fail
	 * writes "0" and N/A writes "2". Only Fail shows the note box and keeps any note already
	 * typed.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int pos = (Integer) v.getTag();
			int id = v.getId();
			switch (id) {
			case R.id.passTV:
				TextView passTV = (TextView) v;
				passTV.setBackgroundResource(R.drawable.pass_bg);

				View parent = (View) v.getParent();

				TextView failTV = (TextView) parent.findViewById(R.id.failTV);
				TextView naTV = (TextView) parent.findViewById(R.id.naTV);

				failTV.setBackgroundResource(R.drawable.blackrctcorner);
				naTV.setBackgroundResource(R.drawable.blackrctcorner);

				passTV.setTextColor(context.getResources().getColor(
						R.color.white));
				failTV.setTextColor(context.getResources().getColor(
						R.color.black));
				naTV.setTextColor(context.getResources().getColor(
						R.color.black));

				// Climbs two more levels to reach the container that also holds noteLL. Changing
				// the nesting of questype_second2 breaks this lookup.
				View parent2 = (View) parent.getParent();
				View parent3 = (View) parent2.getParent();

				LinearLayout ll1 = (LinearLayout) parent3
						.findViewById(R.id.noteLL);
				ll1.setVisibility(View.GONE);
				QuestionModel model = list.get(pos);
				DataObject data1 = new DataObject(model.question_text,
						model.question_type, "1", model.order_value, "", "");
				// Pass writes an empty note, so an earlier note is dropped while the box is
				// hidden.
				submitList.set(pos, data1);
				break;
			case R.id.failTV:
				TextView failTV1 = (TextView) v;
				failTV1.setBackgroundResource(R.drawable.fail_bg);

				View parent1 = (View) v.getParent();

				TextView passTV1 = (TextView) parent1.findViewById(R.id.passTV);
				TextView naTV1 = (TextView) parent1.findViewById(R.id.naTV);

				passTV1.setBackgroundResource(R.drawable.blackrctcorner);
				naTV1.setBackgroundResource(R.drawable.blackrctcorner);

				failTV1.setTextColor(context.getResources().getColor(
						R.color.white));
				passTV1.setTextColor(context.getResources().getColor(
						R.color.black));
				naTV1.setTextColor(context.getResources().getColor(R.color.black));

				View parent5 = (View) parent1.getParent();
				View parent6 = (View) parent5.getParent();

				LinearLayout ll = (LinearLayout) parent6
						.findViewById(R.id.noteLL);
				ll.setVisibility(View.VISIBLE);
				String explanation = "";
				// Copies the current note text, so choosing Fail again after typing keeps the note
				// in the record.
				EditText edt = ((EditText) parent6.findViewById(R.id.noteET));
				explanation = explanation + edt.getText().toString();
				QuestionModel model1 = list.get(pos);
				DataObject data2 = new DataObject(model1.question_text,
						model1.question_type, "0", model1.order_value,
						explanation, "");
				submitList.set(pos, data2);
				break;
			case R.id.naTV:
				TextView naTV2 = (TextView) v;
				naTV2.setBackgroundResource(R.drawable.notavail_bg);

				View parent7 = (View) v.getParent();

				TextView passTV12 = (TextView) parent7
						.findViewById(R.id.passTV);
				TextView failTV12 = (TextView) parent7
						.findViewById(R.id.failTV);

				passTV12.setBackgroundResource(R.drawable.blackrctcorner);
				failTV12.setBackgroundResource(R.drawable.blackrctcorner);

				naTV2.setTextColor(context.getResources().getColor(R.color.white));
				passTV12.setTextColor(context.getResources()
						.getColor(R.color.black));
				failTV12.setTextColor(context.getResources()
						.getColor(R.color.black));

				View parent8 = (View) parent7.getParent();
				View parent9 = (View) parent8.getParent();

				LinearLayout ll2 = (LinearLayout) parent9
						.findViewById(R.id.noteLL);
				ll2.setVisibility(View.GONE);
				QuestionModel model2 = list.get(pos);
				DataObject data3 = new DataObject(model2.question_text,
						model2.question_type, "2", model2.order_value, "", "");
				submitList.set(pos, data3);

				break;
			}

		}
	};
	/**
	 * Uses the same styling and codes as onClickListener ("1" yes, "0" no, "2" N/A) but has no
	 * note box, so the note field is always empty.
	 */
	View.OnClickListener yesNoClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int pos = (Integer) v.getTag();
			int id = v.getId();
			View parent;
			switch (id) {
			case R.id.passTV:
				TextView passTV = (TextView) v;
				passTV.setBackgroundResource(R.drawable.pass_bg);

				parent = (View) v.getParent();
				TextView failTV = (TextView) parent.findViewById(R.id.failTV);
				TextView naTV = (TextView) parent.findViewById(R.id.naTV);

				failTV.setBackgroundResource(R.drawable.blackrctcorner);
				naTV.setBackgroundResource(R.drawable.blackrctcorner);

				passTV.setTextColor(context.getResources().getColor(
						R.color.white));
				failTV.setTextColor(context.getResources().getColor(
						R.color.black));
				naTV.setTextColor(context.getResources()
						.getColor(R.color.black));

				QuestionModel model = list.get(pos);
				DataObject data1 = new DataObject(model.question_text,
						model.question_type, "1", model.order_value, "", "");
				submitList.set(pos, data1);
				break;
			case R.id.failTV:
				TextView failTV1 = (TextView) v;
				failTV1.setBackgroundResource(R.drawable.fail_bg);

				parent = (View) v.getParent();
				TextView passTV1 = (TextView) parent.findViewById(R.id.passTV);
				TextView naTV1 = (TextView) parent.findViewById(R.id.naTV);

				passTV1.setBackgroundResource(R.drawable.blackrctcorner);
				naTV1.setBackgroundResource(R.drawable.blackrctcorner);

				failTV1.setTextColor(context.getResources().getColor(
						R.color.white));
				passTV1.setTextColor(context.getResources().getColor(
						R.color.black));
				naTV1.setTextColor(context.getResources()
						.getColor(R.color.black));

				model = list.get(pos);
				DataObject data2 = new DataObject(model.question_text,
						model.question_type, "0", model.order_value, "", "");
				submitList.set(pos, data2);
				break;
			case R.id.naTV:
				TextView naTV2 = (TextView) v;
				naTV2.setBackgroundResource(R.drawable.notavail_bg);

				parent = (View) v.getParent();
				TextView passTV12 = (TextView) parent
						.findViewById(R.id.passTV);
				TextView failTV12 = (TextView) parent
						.findViewById(R.id.failTV);

				passTV12.setBackgroundResource(R.drawable.blackrctcorner);
				failTV12.setBackgroundResource(R.drawable.blackrctcorner);

				naTV2.setTextColor(context.getResources().getColor(R.color.white));
				passTV12.setTextColor(context.getResources()
						.getColor(R.color.black));
				failTV12.setTextColor(context.getResources()
						.getColor(R.color.black));

				model = list.get(pos);
				DataObject data3 = new DataObject(model.question_text,
						model.question_type, "2", model.order_value, "", "");
				submitList.set(pos, data3);

				break;
			}

		}
	};
	/**
	 * On focus gain it attaches the single textWatcher to the field and records the field's id and
	 * row tag in shared fields. On focus loss it detaches the watcher from et, which is the field
	 * that last gained focus.
	 */
	View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {

			if (hasFocus) {
				et = (EditText) v;
				edittextposition = (Integer) v.getTag();
				edittxtid = et.getId();
				et.addTextChangedListener(textWatcher);

			} else {
				et.removeTextChangedListener(textWatcher);
				
			}

		}
	};

	/**
	 * Only afterTextChanged acts; it runs after each edit, so every keystroke replaces the record.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Chooses the question type by the focused field's id. unitET (type "4") stores the
			// text plus question_value as the unit, typesixET (type "6") stores the text alone,
			// and noteET (type "3") keeps the answer code and sets the note.
			switch (edittxtid) {
			case R.id.unitET:
				String unitcount = et.getText().toString();
				Log.e("text unit ", unitcount );
				QuestionModel model1 = list.get(edittextposition);
				DataObject data1 = new DataObject(model1.question_text,
						model1.question_type, unitcount, model1.order_value,
						"", model1.question_value);
				submitList.set(edittextposition, data1);
				break;
			case R.id.typesixET:
				Log.e("text unit12 ", et.getText().toString() );
				String unitcount1 = et.getText().toString();
				
				QuestionModel model2 = list.get(edittextposition);
				DataObject data2 = new DataObject(model2.question_text,
						model2.question_type, unitcount1, model2.order_value,
						"", "");
				submitList.set(edittextposition, data2);
				break;
			case R.id.noteET:
				String notevalue = et.getText().toString();
				Log.e("firt type edit ", et.getText().toString() );
				QuestionModel model = list.get(edittextposition);
				// Starts from the current record, so the pass or fail code already chosen
				// survives. For example, a record at "0" with "leak" typed becomes "0" with note
				// "leak".
				DataObject data = submitList.get(edittextposition);
				DataObject data3 = new DataObject(data.ques_text,
						data.ques_type, data.dueansfield, model.order_value,
						notevalue, "");
				submitList.set(edittextposition, data3);
				break;
			}

		}
	};

	// load spinner
	public boolean loadSpinner = false;

	/**
	 * Stores the selected option string as the answer at the spinner's tag position; only fifthSP
	 * is handled.
	 */
	AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			int id2 = parent.getId();
			int pos = (Integer) parent.getTag();

			Log.d("spinner data", "pos" + pos + "id" + id2);

			switch (id2) {
			case R.id.fifthSP:
				String data = (String) parent.getSelectedItem();
				Log.d("spinner data", "pos" + pos + "id" + id2 + data);
				QuestionModel model = list.get(pos);
				DataObject data1 = new DataObject(model.question_text,
						model.question_type, data, model.order_value, "", "");
				submitList.set(pos, data1);
				break;

			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Serialises submitList in order into a JSON array of objects with the six DataObject fields,
	 * or returns null. It stops at the first failed check: a type "3" record at "0" with an empty
	 * note sets "Please enter reason for failure", and a type "4" record with an empty answer sets
	 * "Please enter all fields". A JSONException also returns null, with errmsg left empty.
	 */
	public String getJsonQuestionData() {

		JSONArray jArray = new JSONArray();
		errmsg="";
		try {

			for (int i = 0; i < submitList.size(); i++) {
				JSONObject object = new JSONObject();

				DataObject objData = submitList.get(i);
				String ques_text = objData.ques_text;
				String ques_type = objData.ques_type;
				String dueansfield = objData.dueansfield;
				String order_value = objData.order_value;
				String dueansfieldtext = objData.dueansfieldtext;
				String dueansfieldunit = objData.dueansfieldunit;

				if (ques_type.equals("3") && dueansfield.equals("0")) {
					if(dueansfieldtext.equals("")){
					errmsg="Please enter reason for failure";
						return null;}
				}

				if (ques_type.equals("4") && dueansfield.equals("")) {
					
						errmsg="Please enter all fields";
						return null;
					
				}
				// Cleared on each pass, so errmsg is empty after a full successful run.
				errmsg="";
				object.put("ques_text", objData.ques_text);
				object.put("ques_type", objData.ques_type);
				object.put("dueansfield", objData.dueansfield);
				object.put("order_value", objData.order_value);
				object.put("dueansfieldtext", objData.dueansfieldtext);
				object.put("dueansfieldunit", objData.dueansfieldunit);

				jArray.put(object);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		Log.e("submit data", jArray.toString()+"....xx");
		return jArray.toString();
	}

	/**
	 * One answer record. Text, type and order are copied from the model; dueansfield holds the
	 * answer code or value, dueansfieldtext the note and dueansfieldunit the unit. The listeners
	 * replace whole records rather than editing fields.
	 */
	class DataObject {
		String ques_text;
		String ques_type;
		String dueansfield;
		String order_value;
		String dueansfieldtext;
		String dueansfieldunit;

		public DataObject(String ques_text, String ques_type,
				String dueansfield, String order_value, String dueansfieldtext,
				String dueansfieldunit) {
			super();
			this.ques_text = ques_text;
			this.ques_type = ques_type;
			this.dueansfield = dueansfield;
			this.order_value = order_value;
			this.dueansfieldtext = dueansfieldtext;
			this.dueansfieldunit = dueansfieldunit;
		}

	}
}
