/*
 * Drives the fourth page of the account registration form, which has three yes/no radio questions,
 * a consent radio button and several text fields. Answering yes to a question reveals that
 * question's follow-up section. onViewInit looks up every view into fields. onViewReactionSet then
 * attaches listeners through those fields, so it relies on onViewInit having run first.
 * retrieveAccRegFormUI writes the page into an AccRegFormObject as "1", "0" or "" strings, and
 * updateUIData reads the same strings back, so the two must keep that encoding in step.
 * isViewDataValid checks the answers and the text each yes answer needs before the page is
 * accepted.
 */
package com.talrotia.library.mq.bs.openacc.FormPartFM;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.talrotia.deltaasia.R;
import com.talrotia.library.mq.bs.openacc.Common.ClickableMovementMethod;
import com.talrotia.library.mq.bs.openacc.Object.AccRegFormObject;

public class Step4 extends FormPart {

    /**
     * Each group holds a yes button and a no button. A value of -1 from getCheckedRadioButtonId
     * means neither is picked.
     */
    private RadioGroup question1Group;
    private RadioGroup question2Group;
    private RadioGroup question3Group;
    /**
     * Follow-up sections. Each one is visible only while its question's yes button is checked, and
     * both the change listeners and updateUIData enforce this.
     */
    private LinearLayoutCompat question1Layout;
    private LinearLayoutCompat question2Layout;
    private LinearLayoutCompat question3Layout;
    /**
     * Its checked state is the consent value stored as pDataUsable.
     */
    private RadioButton agreeButton;
    private AppCompatEditText directorName;
    private AppCompatEditText relationship;
    private AppCompatEditText participantCoName;
    private AppCompatEditText participantRelationship;
    /**
     * Copied into and out of the form object but never required by isViewDataValid.
     */
    private AppCompatEditText participantId;
    private AppCompatEditText spouseName;
    private AppCompatEditText spouseAccountNum;
    private AppCompatTextView remarkText;

    public Step4(Context c, AttributeSet a) {
        super(c, a);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.bs_accreg_step4;
    }

    @Override
    public boolean isViewDataValid(Context c) {
        // No check returns early, so a single call passes every missing item to reportErrorField
        // and shows one toast at the end.
        boolean noError = true;
        if( question1Group == null || question1Group.getCheckedRadioButtonId() == -1) {
            noError = false;
            reportErrorField(question1Group);
        }
        if( question2Group == null || question2Group.getCheckedRadioButtonId() == -1) {
            noError = false;
            reportErrorField(question2Group);
        }
        if( question3Group == null || question3Group.getCheckedRadioButtonId() == -1) {
            noError = false;
            reportErrorField(question3Group);
        }

        // Follow-up text is required only for a yes answer. With no picked, neither directorName
        // nor relationship is looked at, and a yes with both filled adds no error.
        if (question1Group != null && question1Group.getCheckedRadioButtonId() != -1) {
            int id = question1Group.getCheckedRadioButtonId();

            if (id == R.id.rb_accreg_question1_y) {
                // Relationship is only checked once a director name is given
                if (directorName == null || directorName.getText() == null || directorName.getText().length() <= 0) {
                    noError = false;
                    reportErrorField(directorName);
                } else if (relationship == null || relationship.getText() == null || relationship.getText().length() <= 0) {
                    noError = false;
                    reportErrorField(relationship);
                }
            }
        } else {
            noError = false;
            reportErrorField(question1Group);
        }

        if (question2Group != null && question2Group.getCheckedRadioButtonId() != -1) {
            int id = question2Group.getCheckedRadioButtonId();

            // Unlike questions 1 and 3, these two fields are checked independently, so an empty
            // company name and an empty relationship are both flagged in the same pass.
            if (id == R.id.rb_accreg_question2_y) {
                if (participantCoName == null || TextUtils.isEmpty(participantCoName.getText())) {
                    noError = false;
                    reportErrorField(participantCoName);
                }

                if (participantRelationship == null || TextUtils.isEmpty(participantRelationship.getText())) {
                    noError = false;
                    reportErrorField(participantRelationship);
                }
            }
        } else {
            noError = false;
            reportErrorField(question2Group);
        }

        if (question3Group != null && question3Group.getCheckedRadioButtonId() != -1) {
            int id = question3Group.getCheckedRadioButtonId();

            if (id == R.id.rb_accreg_question3_y) {
                // Account number is only checked once a spouse name is given
                if (spouseName == null || spouseName.getText() == null || spouseName.getText().length() <= 0) {
                    noError = false;
                    reportErrorField(spouseName);
                } else if (spouseAccountNum == null || spouseAccountNum.getText() == null || spouseAccountNum.getText().length() <= 0) {
                    noError = false;
                    reportErrorField(spouseAccountNum);
                }
            }
        } else {
            noError = false;
            reportErrorField(question3Group);
        }

        // A missing consent button counts as unchecked and fails the page.
        if( agreeButton == null || !agreeButton.isChecked()) {
            noError = false;
            reportErrorField(agreeButton);
        }

        // The toast takes its context from the view, while the message text comes from c.
        if( ! noError ) {
            Toast.makeText(getContext(), c.getString(R.string.need_write_alert), Toast.LENGTH_LONG).show();
        }
        return noError;
    }

    // View initialize
    @Override
    public void onViewInit(Context c, View step) {
        // Any of these may be null if the inflated layout lacks the id. Every method of this class
        // null-checks a field before using it.
        question1Group = step.findViewById(R.id.rg_accreg_question1);
        question2Group = step.findViewById(R.id.rg_accreg_question2);
        question3Group = step.findViewById(R.id.rg_accreg_question3);
        agreeButton = step.findViewById(R.id.rb_accreg_info_agree);
        question1Layout = step.findViewById(R.id.question1_control);
        question2Layout = step.findViewById(R.id.question2_control);
        question3Layout = step.findViewById(R.id.question3_control);

        directorName = step.findViewById(R.id.et_director_name);
        relationship = step.findViewById(R.id.et_relationship);
        participantCoName = step.findViewById(R.id.et_participant_co_name);
        participantRelationship = step.findViewById(R.id.et_participant_relationship);
        participantId = step.findViewById(R.id.et_participant_id);
        spouseName = step.findViewById(R.id.et_spouse_name);
        spouseAccountNum = step.findViewById(R.id.et_spouse_account_num);
        remarkText = step.findViewById(R.id.accreg_info_remark);
    }

    @Override
    public void onViewReactionSet(Context c, View step) {
        if (question1Group != null) {
            question1Group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (question1Layout != null) {
                        // Any id other than yes hides the section. That includes -1, which the
                        // group reports when clearCheck runs.
                        if (checkedId == R.id.rb_accreg_question1_y) {
                            question1Layout.setVisibility(View.VISIBLE);
                        } else {
                            question1Layout.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

        if (question2Group != null) {
            question2Group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (question2Layout != null) {
                        if (checkedId == R.id.rb_accreg_question2_y) {
                            question2Layout.setVisibility(View.VISIBLE);
                        } else {
                            question2Layout.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

        if (question3Group != null) {
            question3Group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (question3Layout != null) {
                        if (checkedId == R.id.rb_accreg_question3_y) {
                            question3Layout.setVisibility(View.VISIBLE);
                        } else {
                            question3Layout.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

        // Without this movement method set, the remark text does not get ClickableMovementMethod's
        // handling.
        if (remarkText != null)
            remarkText.setMovementMethod(ClickableMovementMethod.getInstance());
    }

    @Override
    public AccRegFormObject retrieveAccRegFormUI(AccRegFormObject regForm) {
        // Encodes the answer as "1" for yes, "0" for no, and "" when nothing is picked or the
        // group is missing. updateUIData decodes exactly these values.
        if( question1Group != null && question1Group.getCheckedRadioButtonId() == R.id.rb_accreg_question1_y ) {
            regForm.setHasRelateionshipWithDirector("1");
        } else if( question1Group != null && question1Group.getCheckedRadioButtonId() == R.id.rb_accreg_question1_n ) {
            regForm.setHasRelateionshipWithDirector("0");
        } else {
            regForm.setHasRelateionshipWithDirector("");
        }

        if( question2Group != null && question2Group.getCheckedRadioButtonId() == R.id.rb_accreg_question2_y) {
            regForm.setIsHKEXParticipant("1");
        } else if (question2Group != null && question2Group.getCheckedRadioButtonId() == R.id.rb_accreg_question2_n) {
            regForm.setIsHKEXParticipant("0");
        } else {
            regForm.setIsHKEXParticipant("");
        }

        if( question3Group != null && question3Group.getCheckedRadioButtonId() == R.id.rb_accreg_question3_y) {
            regForm.setIsSpouseHasMarginAcc("1");
        } else if( question3Group != null && question3Group.getCheckedRadioButtonId() == R.id.rb_accreg_question3_n ) {
            regForm.setIsSpouseHasMarginAcc("0");
        } else {
            regForm.setIsSpouseHasMarginAcc("");
        }

        // Consent is stored as "1" or "", never as "0".
        regForm.setpDataUsable(agreeButton != null && agreeButton.isChecked() ? "1" : "");

        // A missing view stores "". A present view stores its current text, and empty text also
        // yields "". This holds whether the check is a null-and-length test or TextUtils.isEmpty.
        regForm.setDirectorName(directorName != null && directorName.getText() != null && directorName.getText().length() >= 0 ? directorName.getText().toString() : "");
        regForm.setRelationship(relationship != null && relationship.getText() != null && relationship.getText().length() >= 0 ? relationship.getText().toString() : "");
        regForm.setParticipantCoName(participantCoName != null && !TextUtils.isEmpty(participantCoName.getText()) ? participantCoName.getText().toString() : "");
        regForm.setParticipantRelationship(participantRelationship != null && !TextUtils.isEmpty(participantRelationship.getText()) ? participantRelationship.getText().toString() : "");
        regForm.setParticipantID(participantId != null && !TextUtils.isEmpty(participantId.getText()) ? participantId.getText().toString() : "");
        regForm.setSpouseName(spouseName != null && spouseName.getText() != null && spouseName.getText().length() >= 0 ? spouseName.getText().toString() : "");
        regForm.setSpouseAccountNum(spouseAccountNum != null && spouseAccountNum.getText() != null && spouseAccountNum.getText().length() >= 0 ? spouseAccountNum.getText().toString() : "");

        return regForm;
    }

    @Override
    public void updateUIData(AccRegFormObject regForm) {
        // Any stored value other than "1" or "0", including null, clears the selection.
        if( question1Group != null && "1".equals(regForm.getHasRelateionshipWithDirector())) {
            question1Group.check(R.id.rb_accreg_question1_y);
        } else if( question1Group != null && "0".equals(regForm.getHasRelateionshipWithDirector())) {
            question1Group.check(R.id.rb_accreg_question1_n);
        } else if( question1Group != null ){
            question1Group.clearCheck();
        }

        // Visibility is also set directly from the stored value, because check() fires no change
        // listener when that button is already checked.
        if (question1Layout != null) {
            if( "1".equals(regForm.getHasRelateionshipWithDirector()) ) {
                question1Layout.setVisibility(View.VISIBLE);
            } else {
                question1Layout.setVisibility(View.GONE);
            }
        }

        if( question2Group != null && "1".equals(regForm.getIsHKEXParticipant())) {
            question2Group.check(R.id.rb_accreg_question2_y);
        } else if( question2Group != null && "0".equals(regForm.getIsHKEXParticipant())) {
            question2Group.check(R.id.rb_accreg_question2_n);
        } else if( question2Group != null ) {
            question2Group.clearCheck();
        }

        if (question2Layout != null) {
            if( "1".equals(regForm.getIsHKEXParticipant()) ) {
                question2Layout.setVisibility(View.VISIBLE);
            } else {
                question2Layout.setVisibility(View.GONE);
            }
        }

        if( question3Group != null && "1".equals(regForm.getIsSpouseHasMarginAcc())) {
            question3Group.check(R.id.rb_accreg_question3_y);
        } else if( question3Group != null && "0".equals(regForm.getIsSpouseHasMarginAcc())) {
            question3Group.check(R.id.rb_accreg_question3_n);
        } else if( question3Group != null ) {
            question3Group.clearCheck();
        }

        if (question3Layout != null) {
            if( "1".equals(regForm.getIsSpouseHasMarginAcc()) ) {
                question3Layout.setVisibility(View.VISIBLE);
            } else {
                question3Layout.setVisibility(View.GONE);
            }
        }

        if( agreeButton != null ) {
            // Checked only when the stored value is exactly "1". Anything else, null included,
            // unchecks it.
            agreeButton.setChecked("1".equals(regForm.getpDataUsable()));
        }

        if (directorName != null) {
            // A null or empty stored value clears the field, so earlier text in the view is always
            // replaced.
            directorName.setText(TextUtils.isEmpty(regForm.getDirectorName()) ? "" : regForm.getDirectorName());
        }

        if (relationship != null) {
            relationship.setText(TextUtils.isEmpty(regForm.getRelationship()) ? "" : regForm.getRelationship());
        }

        if (participantCoName != null) {
            participantCoName.setText(TextUtils.isEmpty(regForm.getParticipantCoName()) ?  "" : regForm.getParticipantCoName());
        }

        if (participantRelationship != null) {
            participantRelationship.setText(TextUtils.isEmpty(regForm.getParticipantRelationship()) ? "" : regForm.getParticipantRelationship());
        }

        if (participantId != null) {
            participantId.setText(TextUtils.isEmpty(regForm.getParticipantID()) ? "" : regForm.getParticipantID());
        }

        if (spouseName != null) {
            spouseName.setText(TextUtils.isEmpty(regForm.getSpouseName()) ? "" : regForm.getSpouseName());
        }

        if (spouseAccountNum != null) {
            spouseAccountNum.setText(TextUtils.isEmpty(regForm.getSpouseAccountNum()) ? "" : regForm.getSpouseAccountNum());
        }
    }
}
