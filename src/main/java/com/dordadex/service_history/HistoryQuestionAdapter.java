/*
 * Builds read-only answer rows for service history questions, choosing one View per DataObject
 * from its ques_type string. Type "1" is an unnumbered header. Types "2" and "3" share a
 * three-button layout highlighted by dueansfield, "4" shows a numeric answer with its unit name,
 * "5" a disabled one-item spinner and "6" a disabled text field. A static counter numbers the
 * non-header questions and is reset to 1 by the constructor, so each row should be requested once,
 * in list order. The caller owns the list and asks for rows by position.
 */
package com.dordadex.service_history;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordadex.R;
import com.dordadex.itemlookupparam.ItemlookUpParam;
import com.dordadex.itemlookupparam.collection.Numeric_Data;

import java.util.ArrayList;

/**
 * This is not an Android Adapter subclass. CompleteServiceHistory.addCustomView calls getView
 * directly for each position.
 */
public class HistoryQuestionAdapter {
    Context context;
    public static final int CAPTURE_IMAGE = 1002;
    private int pos;
    /**
     * Being static, the counter is shared by all instances, so creating a new adapter resets the
     * numbering of any existing one.
     */
    static int count = 1;
    public String errmsg;
    public static int SIGNATUE_REQUEST = 10003;

    ArrayList<DataObject> list;

    public HistoryQuestionAdapter(ArrayList<DataObject> list, Context context) {
        this.list = list;
        this.context = context;
        count = 1;
    }

    /**
     * The incoming view is overwritten. An unknown ques_type returns it unchanged, which is null
     * from the only caller. Each number is printed before the counter advances, so types 1, 2, 2,
     * 1, 3 produce a header, "1.", "2.", a header and "3.".
     */
    public View getView(int position, View view, ViewGroup vg) {
        Log.d("position", position + "");
        this.pos = position;
        DataObject model = list.get(position);

        switch (model.ques_type) {
            case "1":
                view = changeViewFirst(null, model);
                break;
            case "2":
                view = changeViewSecond(null, model);
                count++;
                break;
            case "3":
                view = changeViewThird(null, model);
                count++;
                break;
            case "4":
                view = changeViewFourth(null, model);
                count++;
                break;
            case "5":
                view = changeViewFifth(null, model);
                count++;
                break;
            case "6":
                view = changeViewSixth(null, model);
                count++;
                break;
        }
        return view;
    }

    /**
     * A type "6" row uses the questype_fourth layout and shows dueansfield as disabled text.
     */
    private View changeViewSixth(View view, DataObject model) {
        LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View sixView = inflator.inflate(R.layout.questype_fourth, null);
        TextView quesTV = (TextView) sixView.findViewById(R.id.quesTV);
        EditText editET = (EditText) sixView.findViewById(R.id.typesixET);
        quesTV.setText(count + ". " + model.ques_text);
        editET.setText("" + model.dueansfield);
        editET.setEnabled(false);
        editET.setFocusable(false);
        return sixView;
    }

    /**
     * The stored answer becomes the only spinner entry, so the disabled spinner displays it
     * without offering other choices. This label has no space after the number.
     */
    private View changeViewFifth(View view, DataObject model) {
        LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View spinview = inflator.inflate(R.layout.quedtypw_fifth, null);
        Spinner spinner = (Spinner) spinview.findViewById(R.id.fifthSP);
        TextView textView = (TextView) spinview.findViewById(R.id.quesTV);
        LinearLayout layout = (LinearLayout) spinview.findViewById(R.id.spinnerContainLL);
        String answer = model.dueansfield;
        textView.setText(count + "." + model.ques_text);
        ArrayList<String> dynamicList = new ArrayList<>();
        dynamicList.add(answer);
        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.textviewspinner, dynamicList);
        spinner.setAdapter(adapter);
        spinner.setEnabled(false);
        spinner.setFocusable(false);
        return spinview;
    }

    /**
     * A type "4" row uses the questype_six layout. The unit label next to the number comes from
     * dueansfieldunit through setUnit.
     */
    private View changeViewFourth(View view, DataObject model) {
        LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View numericView = inflator.inflate(R.layout.questype_six, null);
        TextView quesTV = (TextView) numericView.findViewById(R.id.quesTV);
        EditText editText = (EditText) numericView.findViewById(R.id.unitET);
        TextView unitview = (TextView) numericView.findViewById(R.id.displayunitTV);
        String quesUnit = setUnit(model);
        unitview.setText(quesUnit);
        quesTV.setText(count + ". " + model.ques_text);
        editText.setText("" + model.dueansfield);
        editText.setEnabled(false);
        editText.setFocusable(false);
        return numericView;
    }

    /**
     * Scans the numeric data of the fragment's static itemlookUpParam. The last entry whose id
     * matches wins, and an empty string is returned when none matches.
     * CompleteServiceHistory.onCreate must have run first.
     */
    private String setUnit(DataObject model) {
        String unitId = model.dueansfieldunit;
        String uinname = "";
        ItemlookUpParam param = CompleteServiceHistory.itemlookUpParam;
        ArrayList<Numeric_Data> list = new ArrayList<>(param.getNumericData());
        for (Numeric_Data data : list) {
            if (unitId.equals(data.id)) {
                uinname = data.num_name;
            }

        }
        return uinname;
    }

    /**
     * Shows pass, fail or N/A with an optional note. The note row stays visible only when
     * dueansfield is "0", and it then shows dueansfieldtext.
     */
    private View changeViewThird(View view, final DataObject model) {
        LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View noteview = inflator.inflate(R.layout.questype_second2, null);
        TextView questionTV = (TextView) noteview.findViewById(R.id.quesTV);
        final TextView passtv = (TextView) noteview.findViewById(R.id.passTV);
        final TextView failtv = (TextView) noteview.findViewById(R.id.failTV);
        final TextView natv = (TextView) noteview.findViewById(R.id.naTV);
        EditText notenettv = (EditText) noteview.findViewById(R.id.noteET);
        LinearLayout noteLL = (LinearLayout) noteview.findViewById(R.id.noteLL);
        questionTV.setText(count + ". " + model.ques_text);
        notenettv.setText("" + model.dueansfieldtext);
        notenettv.setEnabled(false);
        notenettv.setFocusable(false);
        if (!model.dueansfield.equals("0")) {
            noteLL.setVisibility(View.GONE);
        }
        // All three buttons are first reset to a black outline with black text, so that exactly
        // one is highlighted afterwards, or none for a code other than "1", "0" or "2".
        passtv.setBackgroundResource(R.drawable.blackrctcorner);
        failtv.setBackgroundResource(R.drawable.blackrctcorner);
        natv.setBackgroundResource(R.drawable.blackrctcorner);
        passtv.setTextColor(context.getResources().getColor(R.color.black));
        failtv.setTextColor(context.getResources().getColor(R.color.black));
        natv.setTextColor(context.getResources().getColor(R.color.black));
        // "1" highlights pass and keeps its black text, "0" highlights fail with white text, and
        // "2" highlights N/A with white text.
        switch (model.dueansfield) {
            case "1":
                passtv.setBackgroundResource(R.drawable.pass_bg);
                break;
            case "0":
                failtv.setBackgroundResource(R.drawable.fail_bg);
                failtv.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case "2":
                natv.setBackgroundResource(R.drawable.notavail_bg);
                natv.setTextColor(context.getResources().getColor(R.color.white));
                break;
        }
        return noteview;
    }

    /**
     * Reuses the type "3" layout, relabelled Yes/No/N/A, with the note row always hidden. It
     * highlights the buttons by the same dueansfield codes.
     */
    private View changeViewSecond(View view, DataObject model) {
        LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View empview = inflator.inflate(R.layout.questype_second2, null);
        TextView questionTV = (TextView) empview.findViewById(R.id.quesTV);
        final TextView passtv = (TextView) empview.findViewById(R.id.passTV);
        final TextView failtv = (TextView) empview.findViewById(R.id.failTV);
        final TextView natv = (TextView) empview.findViewById(R.id.naTV);
        LinearLayout noteLL = (LinearLayout) empview.findViewById(R.id.noteLL);
        noteLL.setVisibility(View.GONE);
        questionTV.setText(count + ". " + model.ques_text);
        passtv.setText("Yes");
        failtv.setText("No");
        natv.setText("N/A");
        passtv.setBackgroundResource(R.drawable.blackrctcorner);
        failtv.setBackgroundResource(R.drawable.blackrctcorner);
        natv.setBackgroundResource(R.drawable.blackrctcorner);
        passtv.setTextColor(context.getResources().getColor(R.color.black));
        failtv.setTextColor(context.getResources().getColor(R.color.black));
        natv.setTextColor(context.getResources().getColor(R.color.black));
        switch (model.dueansfield) {
            case "1":
                passtv.setBackgroundResource(R.drawable.pass_bg);
                break;
            case "0":
                failtv.setBackgroundResource(R.drawable.fail_bg);
                failtv.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case "2":
                natv.setBackgroundResource(R.drawable.notavail_bg);
                natv.setTextColor(context.getResources().getColor(R.color.white));
                break;
        }
        return empview;
    }

    /**
     * Header rows show ques_text without a number and do not advance the counter.
     */
    private View changeViewFirst(View view, DataObject model) {

        LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headerview = inflator.inflate(R.layout.questype_first, null);
        TextView textView = (TextView) headerview.findViewById(R.id.headerTV);
        textView.setText(model.ques_text);
        return headerview;
    }


    /**
     * Holds the raw strings read from one question_details element. ques_type selects the layout,
     * dueansfield holds the answer code or value, dueansfieldtext holds the note and
     * dueansfieldunit holds a numeric unit id.
     */
    public static class DataObject {
        String ques_text;
        String ques_type;
        String dueansfield;
        String order_value;
        String dueansfieldtext;
        String dueansfieldunit;

        public DataObject(String ques_text, String ques_type, String dueansfield, String order_value, String dueansfieldtext, String dueansfieldunit) {
            this.ques_text = ques_text;
            this.ques_type = ques_type;
            this.dueansfield = dueansfield;
            this.order_value = order_value;
            this.dueansfieldtext = dueansfieldtext;
            this.dueansfieldunit = dueansfieldunit;
        }
    }
}
