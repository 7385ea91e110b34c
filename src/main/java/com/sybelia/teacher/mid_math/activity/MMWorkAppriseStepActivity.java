/*
 * Shows a question's solving steps as one block of text. onCreate reads the title, the step list
 * and an optional Answer from the Intent extras, joins them in a StringBuilder, and sets the
 * result on a single TextView. Any view wired to onClick simply closes the screen.
 */
package com.sybelia.teacher.mid_math.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sybelia.teacher.R;
import com.sybelia.teacher.activity.BaseActivity;
import com.sybelia.teacher.javabean.test.Answer;
import com.sybelia.teacher.mid_math.javabean.WorkBookAnaStepBean;

import java.util.List;

/**
 * The solving steps of a question or one of its asks (extras "bean" the steps, "answer" the ask's
 * answer, "name" the title).
 */
public class MMWorkAppriseStepActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apprise_step);
        ((TextView) findViewById(R.id.top_infotxt)).setText(getIntent().getStringExtra("name"));
        // A missing "bean" extra gives null, and then the step loop below is skipped.
        List<WorkBookAnaStepBean> steps = (List<WorkBookAnaStepBean>) getIntent().getSerializableExtra("bean");
        Answer answer = (Answer) getIntent().getSerializableExtra("answer");
        StringBuilder text = new StringBuilder();
        if (steps != null) {
            for (int i = 0; i < steps.size(); i++) {
                WorkBookAnaStepBean step = steps.get(i);
                // Numbers the steps from 1, so the first step starts with 第1步 and its title; the
                // step's content text follows on the next line.
                text.append("第").append(i + 1).append("步 ").append(step.getStep_title()).append('\n')
                        .append(step.getContent().getContent()).append('\n');
                // The conclusion line is added only when it is non-empty, and every step ends with
                // a blank line to separate it from the next.
                if (!TextUtils.isEmpty(step.getConclusion())) {
                    text.append(step.getConclusion()).append('\n');
                }
                text.append('\n');
            }
        }
        // Without an answer extra, the text ends after the last step's blank line.
        if (answer != null) {
            text.append("答案：").append(answer.getContent());
        }
        ((TextView) findViewById(R.id.step_tv)).setText(text);
    }

    public void onClick(View v) {
        finish();
    }
}
