/*
 * Runs one page of an account-opening form: it finds the page's widgets, checks them, and copies
 * values between the widgets and an AccRegFormObject. onViewInit stores the views in fields, and
 * onViewReactionSet only wires the fields that are non-null, so it has to run after onViewInit.
 * updateUIData pushes a saved object into the widgets, and retrieveAccRegFormUI reads them back as
 * strings, using empty text where a widget is missing or blank. The branch, service-year and
 * business-nature spinners are filled by update methods that also keep a value list matching each
 * spinner position. The nationality and country-code lists are scanned on a worker thread, and the
 * results are applied on the main thread.
 */
package com.talrotia.library.mq.bs.openacc.FormPartFM;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.talrotia.deltaasia.R;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.bs.openacc.Object.AccRegFormObject;
import com.talrotia.library.mq.bs.openacc.Object.AccRegFormOptionObject;
import com.talrotia.library.mq.bs.openacc.Object.TelCountryCode;
import com.talrotia.mq.setting.SettingHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class Step2 extends FormPart {

    /**
     * Widgets are looked up in onViewInit, and any of them may stay null if the layout lacks the
     * id, so every later use checks for null first.
     */
    private AppCompatEditText chineseNameField;
    private AppCompatEditText engNameField;
    private RadioGroup sexGroup;
    private RadioGroup idTypeGroup;
    private AppCompatEditText idNumberField;
    private AppCompatSpinner nationalitySpinner;
    private AppCompatEditText taxDistrictField;
    private AppCompatTextView birthdayView;

    /**
     * There are four separate address lines; validation only requires that at least one of them
     * has text.
     */
    private AppCompatEditText address1Field;
    private AppCompatEditText address2Field;
    private AppCompatEditText address3Field;
    private AppCompatEditText address4Field;
    private AppCompatSpinner branchSpinner;

    /**
     * Shows the mobile prefix as "+" followed by the stored value; it is written in updateUIData
     * and never read back.
     */
    private EditText phoneRegionField;
    private Spinner residentPhoneRegionSpinner;
    private AppCompatEditText residentPhoneField;
    private AppCompatEditText mobileField;
    private AppCompatEditText emailField;

    private RadioGroup workStatusGroup;
    private AppCompatEditText referrerNameField;
    private AppCompatEditText referrerPhoneField;
    private LinearLayoutCompat workStatusLayout;
    private AppCompatEditText employerNameField;

    private AppCompatEditText officeAddr1Field;
    private AppCompatEditText officeAddr2Field;
    private AppCompatEditText officeAddr3Field;
    private AppCompatEditText officeAddr4Field;
    private Spinner businessPhoneRegionSpinner;
    private AppCompatEditText businessPhoneField;
    private AppCompatEditText businessPositionField;
    private AppCompatSpinner serviceYearSpinner;
    private AppCompatSpinner businessNatureSpinner;

    /**
     * Holds the value for each branch spinner position, in the same order as the names shown.
     * Option entries whose value is null are stored as empty strings, which validation treats as
     * no branch chosen.
     */
    private final List<String> branchValues = new ArrayList<>();

    /**
     * These are the value lists for the business-nature and service-year spinners, filled in the
     * same way as branchValues.
     */
    private final List<String> businessNatureValues = new ArrayList<>();
    private final List<String> serviceYearValues = new ArrayList<>();

    /**
     * Backing list for nationalityAdapter. It is replaced on the main thread by
     * updateNationalityList, and null entries are kept so that positions still match the source
     * list.
     */
    private final List<AccRegFormOptionObject> nationalityOptions = new ArrayList<>();
    private final AccRegOptionAdapter nationalityAdapter = new AccRegOptionAdapter();
    /**
     * Both phone-region spinners share this one adapter, which reads from countryCodes.
     */
    private final TelCountryCodeAdapter countryCodeAdapter = new TelCountryCodeAdapter();

    /**
     * Starts with two built-in codes; updateCountryCodeOption replaces them only when it gets a
     * non-empty list.
     */
    private final List<TelCountryCode> countryCodes = new ArrayList<>(Arrays.asList(
            new TelCountryCode("Hong Kong (香港)", null, "852"),
            new TelCountryCode("China (中国)", null, "86")
    ));

    /**
     * Created lazily by getSimpleDateFormat, and used to read and write the birthday text as
     * yyyy-MM-dd.
     */
    private SimpleDateFormat dateFormat;

    public Step2(Context context ,AttributeSet attrs){
        super(context,attrs);
    }

    /**
     * Calendar.set changes only the year, month and day, so the result keeps the current time of
     * day. It is used as the date picker's start point when the birthday text is empty or fails to
     * parse.
     */
    private Date getDefaultBirthday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(1980, Calendar.JANUARY, 1);
        return calendar.getTime();
    }

    // Only the 18-year boundary is corrected for a birthday not yet reached this year
    private int computeAge(Calendar bird, Calendar today) {
        // Subtracts whole years only. A year difference of 18 with a birth month of 8 and a
        // current month of 5 goes to the else branch, so the result is 17.
        int age = today.get(Calendar.YEAR) - bird.get(Calendar.YEAR);
        if (age == 18) {
            if (bird.get(Calendar.MONTH) < today.get(Calendar.MONTH)) {
                // good
            } else if (bird.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
                    bird.get(Calendar.DAY_OF_MONTH) <= today.get(Calendar.DAY_OF_MONTH)) {
                // good
            } else {
                // For any other difference, such as 19, no month check is done, so the raw year
                // difference is returned.
                age = age - 1;
            }
        }
        return age;
    }

    /**
     * Shared by the date picker, its result callback and updateUIData, so every birthday they show
     * uses the same pattern.
     */
    public SimpleDateFormat getSimpleDateFormat() {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        }
        return dateFormat;
    }


    @Override
    public int getLayoutRes() {
        return R.layout.bs_accreg_step2;
    }

    @Override
    public boolean isViewDataValid(Context context) {
        boolean result = true;

        // Only the male or female button counts; a cleared group reports -1 from
        // getCheckedRadioButtonId, which fails here.
        if (sexGroup == null || (sexGroup.getCheckedRadioButtonId() != R.id.rb_sex_m && sexGroup.getCheckedRadioButtonId() != R.id.rb_sex_f)) {
            result = false;
            reportErrorField(sexGroup);
        }

        // Exactly one of the three id-type buttons must be checked.
        if (idTypeGroup == null || (idTypeGroup.getCheckedRadioButtonId() != R.id.rb_id_type_hkid && idTypeGroup.getCheckedRadioButtonId() != R.id.rb_id_type_chid && idTypeGroup.getCheckedRadioButtonId() != R.id.rb_id_type_nonid)) {
            reportErrorField(idTypeGroup);
            result = false;
        }

        if (idNumberField == null || idNumberField.getText() == null || idNumberField.getText().length() <= 0) {
            result = false;
            reportErrorField(idNumberField);
        }

        // Parses the birthday text again, independently of the picker. Empty or malformed text
        // throws a ParseException, which the catch below turns into a reported error.
        final Calendar currentDate = Calendar.getInstance();
        try {
            if (birthdayView != null) {
                Calendar selectedDate = Calendar.getInstance();
                // A local formatter with the same yyyy-MM-dd pattern as getSimpleDateFormat, so
                // text that the picker writes will parse here.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date date = formatter.parse(birthdayView.getText().toString());
                selectedDate.setTime(date);

                // The same 18-year rule as the picker, checked again here because the text can
                // also come from updateUIData.
                int age = computeAge(selectedDate, currentDate);
                if (age < 18) {
                    result = false;
                    reportErrorField(birthdayView);
                }
            } else {
                // A missing birthday view fails the check without reporting a field, because there
                // is nothing to highlight.
                result = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            result = false;
            reportErrorField(birthdayView);
        }

        String addrTxt = "";
        if (address1Field != null && address1Field.getText() != null) addrTxt = addrTxt.concat(address1Field.getText().toString());
        if (address2Field != null && address2Field.getText() != null) addrTxt = addrTxt.concat(address2Field.getText().toString());
        if (address3Field != null && address3Field.getText() != null) addrTxt = addrTxt.concat(address3Field.getText().toString());
        if (address4Field != null && address4Field.getText() != null) addrTxt = addrTxt.concat(address4Field.getText().toString());
        if (TextUtils.isEmpty(addrTxt)) {
            result = false;
            // On failure, only the first address line is flagged, whichever lines are blank.
            reportErrorField(address1Field);
        }


        // Branch is required only when checkLan(SC) is false, and in that case the branch row is
        // visible. branchValues must already be filled by updateBranchList, or the lookup below
        // throws.
        if (!SettingLibHelper.checkLan(SettingLibHelper.SC)) {
            // With no spinner, index 0 is used. With a spinner but no adapter, the position can be
            // -1, which would also fail the get below.
            int selectIndex = branchSpinner == null ? 0 : branchSpinner.getSelectedItemPosition();
            // Empty values come from options whose value was null in updateBranchList, so such an
            // entry works as a "please choose" placeholder.
            if (TextUtils.isEmpty(branchValues.get(selectIndex))) {
                result = false;
                reportErrorField(branchSpinner);
            }
        }

        if (mobileField == null || mobileField.getText() == null || mobileField.getText().length() <= 0) {
            result = false;
            reportErrorField(mobileField);
        }

        // Employer details are required only when the first or second work-status button is
        // checked; any other state skips this whole block.
        if (workStatusGroup != null && (workStatusGroup.getCheckedRadioButtonId() == R.id.rb_work_status1 || workStatusGroup.getCheckedRadioButtonId() == R.id.rb_work_status2)) {
            if (employerNameField == null || TextUtils.isEmpty(employerNameField.getText())) {
                result = false;
                reportErrorField(employerNameField);
                // The radio group is flagged along with the field, probably so the error still
                // shows while the detail layout is the part that is wrong.
                reportErrorField(workStatusGroup);
            }

            if (businessPositionField == null || TextUtils.isEmpty(businessPositionField.getText())) {
                result = false;
                reportErrorField(businessPositionField);
                reportErrorField(workStatusGroup);
            }

            // Position 0 counts as no choice, which assumes the service-year options start with a
            // placeholder entry.
            if (serviceYearSpinner == null || serviceYearSpinner.getSelectedItemPosition() <= 0) {
                result = false;
                reportErrorField(serviceYearSpinner);
                reportErrorField(workStatusGroup);
            }

            // The business-nature check also treats position 0 as unset. Unlike the service-year
            // check just above, it does not treat -1 that way.
            if (businessNatureSpinner == null || businessNatureSpinner.getSelectedItemPosition() == 0) {
                result = false;
                reportErrorField(businessNatureSpinner);
                reportErrorField(workStatusGroup);
            }
        }

        if (!result) {
            // The toast uses this view's context, but the message text comes from the caller's
            // context.
            Toast.makeText(getContext(), context.getString(R.string.need_write_alert), Toast.LENGTH_LONG).show();
        }

        return result;
    }

    @Override
    public void onViewInit(Context context, View currentView) {
        chineseNameField = currentView.findViewById(R.id.et_chi_name);
        engNameField = currentView.findViewById(R.id.et_eng_name);
        sexGroup = currentView.findViewById(R.id.rg_sex);
        idTypeGroup = currentView.findViewById(R.id.rg_id_type);
        idNumberField = currentView.findViewById(R.id.et_id_num);
        nationalitySpinner = currentView.findViewById(R.id.sp_national);
        taxDistrictField = currentView.findViewById(R.id.et_tax_district);
        birthdayView = currentView.findViewById(R.id.dp_birthday);

        address1Field = currentView.findViewById(R.id.et_address1);
        address2Field = currentView.findViewById(R.id.et_address2);
        address3Field = currentView.findViewById(R.id.et_address3);
        address4Field = currentView.findViewById(R.id.et_address4);
        branchSpinner = currentView.findViewById(R.id.sp_branch);

        residentPhoneField = currentView.findViewById(R.id.et_phone_home);
        residentPhoneRegionSpinner = currentView.findViewById(R.id.sp_phone_home_region);
        // The view for this id is kept as a plain EditText, and updateUIData writes the mobile
        // prefix into it.
        phoneRegionField = currentView.findViewById(R.id.sp_phone_region);
        businessPhoneRegionSpinner = currentView.findViewById(R.id.sp_business_phone_region);

        mobileField = currentView.findViewById(R.id.et_phone);
        emailField = currentView.findViewById(R.id.et_email);

        workStatusGroup = currentView.findViewById(R.id.rg_work);
        referrerNameField = currentView.findViewById(R.id.et_pp_name);
        referrerPhoneField = currentView.findViewById(R.id.et_pp_phone);

        // This container holds the employer details; it is shown only for the first two
        // work-status buttons.
        workStatusLayout = currentView.findViewById(R.id.accreg_work_status);
        employerNameField = currentView.findViewById(R.id.et_name_of_employer);

        officeAddr1Field = currentView.findViewById(R.id.et_office_address_1);
        officeAddr2Field = currentView.findViewById(R.id.et_office_address_2);
        officeAddr3Field = currentView.findViewById(R.id.et_office_address_3);
        officeAddr4Field = currentView.findViewById(R.id.et_office_address_4);

        businessPhoneField = currentView.findViewById(R.id.et_business_phone);
        businessNatureSpinner = currentView.findViewById(R.id.sp_business_nature);
        businessPositionField = currentView.findViewById(R.id.et_business_position);
        serviceYearSpinner = currentView.findViewById(R.id.sp_service_year);


        // checkLan(SC) swaps the branch picker for the referrer name and phone fields, labels
        // included.
        if (SettingLibHelper.checkLan(SettingLibHelper.SC)) {
            if (branchSpinner != null) branchSpinner.setVisibility(View.GONE);
            if (referrerNameField != null) referrerNameField.setVisibility(View.VISIBLE);
            if (referrerPhoneField != null) referrerPhoneField.setVisibility(View.VISIBLE);
            // These label lookups are not null-checked, so the layout must contain tv_branch,
            // tv_pp_name and tv_pp_phone.
            currentView.findViewById(R.id.tv_branch).setVisibility(View.GONE);
            currentView.findViewById(R.id.tv_pp_name).setVisibility(View.VISIBLE);
            currentView.findViewById(R.id.tv_pp_phone).setVisibility(View.VISIBLE);
        } else {
            if (branchSpinner != null) branchSpinner.setVisibility(View.VISIBLE);
            if (referrerNameField != null) referrerNameField.setVisibility(View.GONE);
            if (referrerPhoneField != null) referrerPhoneField.setVisibility(View.GONE);
            currentView.findViewById(R.id.tv_branch).setVisibility(View.VISIBLE);
            currentView.findViewById(R.id.tv_pp_name).setVisibility(View.GONE);
            currentView.findViewById(R.id.tv_pp_phone).setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewReactionSet(Context context, View currentView) {

        // setFilters replaces the whole array, so the existing filters from the layout are copied
        // first and the address filter is appended. Without the copy, filters such as a length
        // limit would be lost.
        if (address1Field != null) {
            List<InputFilter> filters = new ArrayList<>();
            Collections.addAll(filters, address1Field.getFilters());
            filters.add(new AddressInputFilter());
            address1Field.setFilters(filters.toArray(new InputFilter[0]));
        }

        if (address2Field != null) {
            List<InputFilter> filters = new ArrayList<>();
            Collections.addAll(filters, address2Field.getFilters());
            filters.add(new AddressInputFilter());
            address2Field.setFilters(filters.toArray(new InputFilter[0]));
        }

        if (address3Field != null) {
            List<InputFilter> filters = new ArrayList<>();
            Collections.addAll(filters, address3Field.getFilters());
            filters.add(new AddressInputFilter());
            address3Field.setFilters(filters.toArray(new InputFilter[0]));
        }

        if (address4Field != null) {
            List<InputFilter> filters = new ArrayList<>();
            Collections.addAll(filters, address4Field.getFilters());
            filters.add(new AddressInputFilter());
            address4Field.setFilters(filters.toArray(new InputFilter[0]));
        }

        // The four office address lines get the same filter as the home address lines.
        if (officeAddr1Field != null) {
            List<InputFilter> filters = new ArrayList<>();
            Collections.addAll(filters, officeAddr1Field.getFilters());
            filters.add(new AddressInputFilter());
            officeAddr1Field.setFilters(filters.toArray(new InputFilter[0]));
        }

        if (officeAddr2Field != null) {
            List<InputFilter> filters = new ArrayList<>();
            Collections.addAll(filters, officeAddr2Field.getFilters());
            filters.add(new AddressInputFilter());
            officeAddr2Field.setFilters(filters.toArray(new InputFilter[0]));
        }

        if (officeAddr3Field != null) {
            List<InputFilter> filters = new ArrayList<>();
            Collections.addAll(filters, officeAddr3Field.getFilters());
            filters.add(new AddressInputFilter());
            officeAddr3Field.setFilters(filters.toArray(new InputFilter[0]));
        }

        if (officeAddr4Field != null) {
            List<InputFilter> filters = new ArrayList<>();
            Collections.addAll(filters, officeAddr4Field.getFilters());
            filters.add(new AddressInputFilter());
            officeAddr4Field.setFilters(filters.toArray(new InputFilter[0]));
        }

        // The birthday view is a text view that opens a date picker. Its text is the only place
        // the chosen date is stored.
        if (birthdayView != null) {
            birthdayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker opens on the date already in the text. If the text is empty or
                    // fails to parse, it opens on getDefaultBirthday.
                    Calendar calendar = Calendar.getInstance();
                    String dateStr;
                    try {
                        dateStr = birthdayView.getText().toString();
                        if (TextUtils.isEmpty(dateStr)) {
                            calendar.setTime(getDefaultBirthday());
                        } else {
                            calendar.setTime(getSimpleDateFormat().parse(dateStr));
                        }
                    } catch (Exception ex) {
                        calendar.setTime(getDefaultBirthday());
                    }

                    // The picker's month is zero-based, the same as Calendar.MONTH, so the values
                    // pass straight through in both directions.
                    DatePickerDialog dialog = new DatePickerDialog(getContext(), R.style.MySpinnerDatePickerStyle, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // set keeps the current time of day, but computeAge reads only year,
                            // month and day, so the time does not affect the result.
                            Calendar selectedDate = Calendar.getInstance();
                            selectedDate.set(year, monthOfYear, dayOfMonth);
                            Calendar currentDate = Calendar.getInstance();

                            int age = computeAge(selectedDate, currentDate);
                            // A date giving an age under 18 is rejected with a toast, and the
                            // previous text stays unchanged.
                            if (age < 18) {
                                Toast.makeText(getContext(), view.getContext().getString(R.string.accreg_birthday_alert), Toast.LENGTH_LONG).show();
                            } else {
                                if (birthdayView != null)
                                    birthdayView.setText(getSimpleDateFormat().format(selectedDate.getTime()));
                            }
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                    dialog.show();
                }
            });
        }

        // Shows the employer-details layout for the first two work-status buttons and hides it for
        // anything else, including a cleared group (-1).
        if (workStatusGroup != null) {
            workStatusGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (workStatusLayout != null) {
                        if (checkedId == R.id.rb_work_status1 || checkedId == R.id.rb_work_status2) {
                            workStatusLayout.setVisibility(View.VISIBLE);
                        } else {
                            workStatusLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

        // Nationality options reach the adapter later through updateNationalityList, so the
        // spinner starts with an empty list.
        if (nationalitySpinner != null) {
            nationalitySpinner.setAdapter(nationalityAdapter);
            nationalitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // getItem returns null for a position out of range, so a stale position cannot
                    // throw here.
                    AccRegFormOptionObject sel = nationalityAdapter.getItem(position);
                    if (sel != null) {
                        if (taxDistrictField != null) {
                            String val = sel.getText();
                            // Each selection overwrites the tax-district text with the option's
                            // display text. A selection set later by updateNationalityList or by
                            // the user replaces any typed value.
                            if (val != null) taxDistrictField.setText(val);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    @Override
    public AccRegFormObject retrieveAccRegFormUI(AccRegFormObject old) {

        old.setChineseName(chineseNameField != null && !TextUtils.isEmpty(chineseNameField.getText()) ? chineseNameField.getText().toString() : "");
        old.setEngName(engNameField != null && !TextUtils.isEmpty(engNameField.getText()) ? engNameField.getText().toString() : "");

        if (sexGroup != null) {
            if (sexGroup.getCheckedRadioButtonId() == R.id.rb_sex_f) {
                // The stored sex value is the enum string ("Miss" or "Mr"), not the radio id; an
                // unchecked group stores the empty string of Sex.None.
                old.setSex(Sex.F.getSexStr());
            } else if (sexGroup.getCheckedRadioButtonId() == R.id.rb_sex_m) {
                old.setSex(Sex.M.getSexStr());
            } else {
                old.setSex(Sex.None.getSexStr());
            }
        }

        if (idTypeGroup != null) {
            if (idTypeGroup.getCheckedRadioButtonId() == R.id.rb_id_type_hkid) {
                old.setIdentityType(IdentityType.HKID.getIdtypeStr());
            } else if (idTypeGroup.getCheckedRadioButtonId() == R.id.rb_id_type_chid) {
                old.setIdentityType(IdentityType.CNID.getIdtypeStr());
            } else if (idTypeGroup.getCheckedRadioButtonId() == R.id.rb_id_type_nonid) {
                // The third id-type button maps to the passport string.
                old.setIdentityType(IdentityType.PASSPORT.getIdtypeStr());
            } else {
                old.setIdentityType("");
            }
        }

        old.setIdentityNumber(idNumberField != null && !TextUtils.isEmpty(idNumberField.getText()) ? idNumberField.getText().toString() : "");
        // A null spinner reads position 0. A position without an item gives null from getItem, and
        // nationality is then stored as empty.
        AccRegFormOptionObject sco = nationalityAdapter.getItem(nationalitySpinner == null ? 0 : nationalitySpinner.getSelectedItemPosition());
        if (sco != null) {
            old.setNationality(sco.getVal());
        } else {
            old.setNationality("");
        }
        old.setTaxDistrict(taxDistrictField != null && !TextUtils.isEmpty(taxDistrictField.getText()) ? taxDistrictField.getText().toString() : "");
        old.setBirth(birthdayView != null && !TextUtils.isEmpty(birthdayView.getText()) ? birthdayView.getText().toString() : "");

        old.setAddr1(address1Field != null && !TextUtils.isEmpty(address1Field.getText()) ? address1Field.getText().toString() : "");
        old.setAddr2(address2Field != null && !TextUtils.isEmpty(address2Field.getText()) ? address2Field.getText().toString() : "");
        old.setAddr3(address3Field != null && !TextUtils.isEmpty(address3Field.getText()) ? address3Field.getText().toString() : "");
        old.setAddr4(address4Field != null && !TextUtils.isEmpty(address4Field.getText()) ? address4Field.getText().toString() : "");

        String countryCode = null;
        // Before updateCountryCodeOption sets the adapter, the spinner has no selection, so
        // getItem gets an invalid position and returns null, and the fallback prefix below is
        // used.
        if (residentPhoneRegionSpinner != null) {
            TelCountryCode telCountryCode = countryCodeAdapter.getItem(residentPhoneRegionSpinner.getSelectedItemPosition());
            if (telCountryCode != null) countryCode = telCountryCode.getVal();
        }
        // No region chosen, or an empty value: the prefix falls back to 86 when checkLan(SC),
        // otherwise to 852.
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = (SettingLibHelper.checkLan(SettingLibHelper.SC) ? phonePrefix.CN : phonePrefix.HK).getPrefix();
        }
        old.setResidentTelPrefix(countryCode);
        old.setResidentTelNum(residentPhoneField != null && !TextUtils.isEmpty(residentPhoneField.getText()) ? residentPhoneField.getText().toString() : "");


        String selectBranch = "";
        try {
            // Any exception, such as an empty branchValues or a -1 position, is swallowed, so the
            // branch stays empty.
            if (branchSpinner != null) selectBranch = branchValues.get(branchSpinner.getSelectedItemPosition());
        } catch (Exception ignore) {
        }
        old.setBranch(selectBranch);
        old.setMobileNum(mobileField != null && !TextUtils.isEmpty(mobileField.getText()) ? mobileField.getText().toString() : "");
        old.setEmail(emailField != null && !TextUtils.isEmpty(emailField.getText()) ? emailField.getText().toString() : "");

        // The stored status is the enum constant's name, so renaming an EmploymentStatus constant
        // changes the string saved in the form.
        if (workStatusGroup != null && workStatusGroup.getCheckedRadioButtonId() == R.id.rb_work_status1) {
            old.setEmploymentStatus(EmploymentStatus.employed.name());
        } else if (workStatusGroup != null && workStatusGroup.getCheckedRadioButtonId() == R.id.rb_work_status2) {
            old.setEmploymentStatus(EmploymentStatus.selfemployed.name());
        } else if (workStatusGroup != null && workStatusGroup.getCheckedRadioButtonId() == R.id.rb_work_status3) {
            old.setEmploymentStatus(EmploymentStatus.lookingJob.name());
        } else {
            old.setEmploymentStatus("");
        }

        old.setNameOfEmployer(employerNameField != null && !TextUtils.isEmpty(employerNameField.getText()) ? employerNameField.getText().toString() : "");
        old.setOfficeAddr1(officeAddr1Field != null && !TextUtils.isEmpty(officeAddr1Field.getText()) ? officeAddr1Field.getText().toString() : "");
        old.setOfficeAddr2(officeAddr2Field != null && !TextUtils.isEmpty(officeAddr2Field.getText()) ? officeAddr2Field.getText().toString() : "");
        old.setOfficeAddr3(officeAddr3Field != null && !TextUtils.isEmpty(officeAddr3Field.getText()) ? officeAddr3Field.getText().toString() : "");
        old.setOfficeAddr4(officeAddr4Field != null && !TextUtils.isEmpty(officeAddr4Field.getText()) ? officeAddr4Field.getText().toString() : "");

        // The business phone region follows the same rule as the resident one. For example, with
        // no region chosen and checkLan(SC) false, the prefix is "852".
        countryCode = null;
        if (businessPhoneRegionSpinner != null) {
            TelCountryCode telCountryCode = countryCodeAdapter.getItem(businessPhoneRegionSpinner.getSelectedItemPosition());
            if (telCountryCode != null) countryCode = telCountryCode.getVal();
        }
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = (SettingLibHelper.checkLan(SettingLibHelper.SC) ? phonePrefix.CN : phonePrefix.HK).getPrefix();
        }
        old.setBusinessTelPrefix(countryCode);

        old.setBusinessTelNum(businessPhoneField != null && !TextUtils.isEmpty(businessPhoneField.getText()) ? businessPhoneField.getText().toString() : "");
        old.setBusinessPosition(businessPositionField != null && !TextUtils.isEmpty(businessPositionField.getText()) ? businessPositionField.getText().toString() : "");
        // This lookup is not guarded: serviceYearValues must have been filled by
        // updateServiceYearOption, or get throws IndexOutOfBoundsException.
        old.setServiceYear(serviceYearValues.get(serviceYearSpinner != null ? serviceYearSpinner.getSelectedItemPosition() : 0));

        String selectBusiness = "";
        try {
            // The business-nature lookup is guarded like the branch lookup, so a missing list or
            // position gives an empty string.
            if (businessNatureSpinner != null)
                selectBusiness = businessNatureValues.get(businessNatureSpinner.getSelectedItemPosition());
        } catch (Exception ignore) {
        }
        old.setBusinessNature(selectBusiness);

        // The referrer fields are always read, even when onViewInit has hidden them.
        old.setReferrerName(referrerNameField != null && !TextUtils.isEmpty(referrerNameField.getText()) ? referrerNameField.getText().toString() : "");
        old.setReferrerTel(referrerPhoneField != null && !TextUtils.isEmpty(referrerPhoneField.getText()) ? referrerPhoneField.getText().toString() : "");


        return old;
    }

    @Override
    public void updateUIData(AccRegFormObject old) {

        if(chineseNameField != null)chineseNameField.setText(!TextUtils.isEmpty(old.getChineseName()) ? old.getChineseName() : "");
        // An English name that is null, not just empty, falls back to the user name, and then to
        // empty text.
        if(engNameField != null)engNameField.setText(old.getEngName() == null ? (old.getUserName() == null ? "" : old.getUserName()) : old.getEngName());

        if (sexGroup != null) {
            // The match is case-insensitive, so a stored "mr" still checks the male button; any
            // unknown value clears the group.
            if (Sex.M.getSexStr().equalsIgnoreCase(old.getSex())) {
                sexGroup.check(R.id.rb_sex_m);
            } else if (Sex.F.getSexStr().equalsIgnoreCase(old.getSex())) {
                sexGroup.check(R.id.rb_sex_f);
            } else {
                sexGroup.clearCheck();
            }
        }

        if (idTypeGroup != null) {
            if (IdentityType.HKID.getIdtypeStr().equalsIgnoreCase(old.getIdentityType())) {
                idTypeGroup.check(R.id.rb_id_type_hkid);
            } else if (IdentityType.CNID.getIdtypeStr().equalsIgnoreCase(old.getIdentityType())) {
                idTypeGroup.check(R.id.rb_id_type_chid);
            } else if (IdentityType.PASSPORT.getIdtypeStr().equalsIgnoreCase(old.getIdentityType())) {
                idTypeGroup.check(R.id.rb_id_type_nonid);
            } else {
                idTypeGroup.clearCheck();
            }
        }

        if(idNumberField != null)idNumberField.setText(!TextUtils.isEmpty(old.getIdentityNumber()) ? old.getIdentityNumber() : "");

        if (birthdayView != null) {
            if (!TextUtils.isEmpty(old.getBirth())) {
                try {
                    // Parses the stored text and formats it again, so the text comes out in
                    // yyyy-MM-dd form: a value with a one-digit month comes back zero-padded. A
                    // value that fails to parse leaves the field empty.
                    Date date = getSimpleDateFormat().parse(old.getBirth());
                    birthdayView.setText(getSimpleDateFormat().format(date));
                } catch (Exception ex) {
                    birthdayView.setText("");
                }
            } else {
                birthdayView.setText("");
            }
        }

        if(address1Field != null)address1Field.setText(!TextUtils.isEmpty(old.getAddr1()) ? old.getAddr1() : "");
        if(address2Field != null)address2Field.setText(!TextUtils.isEmpty(old.getAddr2()) ? old.getAddr2() : "");
        if(address3Field != null)address3Field.setText(!TextUtils.isEmpty(old.getAddr3()) ? old.getAddr3() : "");
        if(address4Field != null)address4Field.setText(!TextUtils.isEmpty(old.getAddr4()) ? old.getAddr4() : "");

        if(residentPhoneField != null)residentPhoneField.setText(!TextUtils.isEmpty(old.getResidentTelNum()) ? old.getResidentTelNum() : "");

        if (residentPhoneRegionSpinner != null && residentPhoneRegionSpinner.getChildCount() == 2) {
            residentPhoneRegionSpinner.setSelection(phonePrefix.HK.getPrefix().equals(old.getResidentTelPrefix()) ? 0 : 1);
        }

        if(mobileField != null)mobileField.setText(!TextUtils.isEmpty(old.getMobileNum()) ? old.getMobileNum() : "");
        // With a null prefix, the field shows a lone "+".
        if(phoneRegionField != null)phoneRegionField.setText("+".concat(old.getMobilePrefix() == null ? "" : old.getMobilePrefix()));
        if(emailField != null)emailField.setText(!TextUtils.isEmpty(old.getEmail()) ? old.getEmail() : "");

        if (workStatusGroup != null) {
            if (EmploymentStatus.employed.name().equalsIgnoreCase(old.getEmploymentStatus())) {
                // The detail layout's visibility is set directly, as well as through the check, so
                // it matches the status even when no change listener is attached.
                workStatusGroup.check(R.id.rb_work_status1);
                if (workStatusLayout != null) workStatusLayout.setVisibility(View.VISIBLE);
            } else if (EmploymentStatus.selfemployed.name().equalsIgnoreCase(old.getEmploymentStatus())) {
                workStatusGroup.check(R.id.rb_work_status2);
                if (workStatusLayout != null) workStatusLayout.setVisibility(View.VISIBLE);
            } else if (EmploymentStatus.lookingJob.name().equalsIgnoreCase(old.getEmploymentStatus())) {
                workStatusGroup.check(R.id.rb_work_status3);
                if (workStatusLayout != null) workStatusLayout.setVisibility(View.GONE);
            } else {
                // clearCheck leaves no button selected, so validation then skips the employer
                // checks.
                workStatusGroup.clearCheck();
                if (workStatusLayout != null) workStatusLayout.setVisibility(View.GONE);
            }
        }

        if(employerNameField != null)employerNameField.setText(!TextUtils.isEmpty(old.getNameOfEmployer()) ? old.getNameOfEmployer() : "");
        if(officeAddr1Field != null)officeAddr1Field.setText(!TextUtils.isEmpty(old.getOfficeAddr1()) ? old.getOfficeAddr1() : "");
        if(officeAddr2Field != null)officeAddr2Field.setText(!TextUtils.isEmpty(old.getOfficeAddr2()) ? old.getOfficeAddr2() : "");
        if(officeAddr3Field != null)officeAddr3Field.setText(!TextUtils.isEmpty(old.getOfficeAddr3()) ? old.getOfficeAddr3() : "");
        if(officeAddr4Field != null)officeAddr4Field.setText(!TextUtils.isEmpty(old.getOfficeAddr4()) ? old.getOfficeAddr4() : "");

        if(businessPhoneField != null)businessPhoneField.setText(!TextUtils.isEmpty(old.getBusinessTelNum()) ? old.getBusinessTelNum() : "");
        if(businessPositionField != null)businessPositionField.setText(!TextUtils.isEmpty(old.getBusinessPosition()) ? old.getBusinessPosition() : "");

        if(referrerNameField != null)referrerNameField.setText(!TextUtils.isEmpty(old.getReferrerName()) ? old.getReferrerName() : "");
        if(referrerPhoneField != null)referrerPhoneField.setText(!TextUtils.isEmpty(old.getReferrerTel()) ? old.getReferrerTel() : "");
    }

    /**
     * These constant names are stored as strings by retrieveAccRegFormUI and matched
     * case-insensitively by updateUIData.
     */
    public enum EmploymentStatus {
        employed, selfemployed, lookingJob
    }

    /**
     * These are the fallback phone prefixes used when no region is picked; CN is chosen when
     * checkLan(SC) is true and HK otherwise.
     */
    public enum phonePrefix {
        HK("852"), CN("86"), None("");

        public final String prefix;

        phonePrefix(String s) {
            prefix = s;
        }

        public String getPrefix() {
            return prefix;
        }
    }

    /**
     * Maps each id-type button to the string stored in the form; None's empty string is not
     * produced by retrieveAccRegFormUI, which writes "" directly.
     */
    public enum IdentityType {
        HKID("hkid"), CNID("cnid"), PASSPORT("passport"), None("");

        public final String idtype;

        IdentityType(String s) {
            idtype = s;
        }

        public String getIdtypeStr() {
            return idtype;
        }
    }

    /**
     * M and F hold the strings saved for the two sex buttons; None's empty string is saved when
     * neither is checked.
     */
    public enum Sex {
        M("Mr"), F("Miss"), None("");

        final String sexStr;

        Sex(String s) {
            sexStr = s;
        }

        public String getSexStr() {
            return sexStr;
        }
    }

    /**
     * Rebuilds the service-year spinner from the options, keeping serviceYearValues in step with
     * the displayed names. It then selects the entry whose value equals the saved service year, or
     * position 0.
     */
    public void updateServiceYearOption(final AccRegFormObject old, List<AccRegFormOptionObject> options) {
        List<String> names = new ArrayList<>(options.size());
        String targetVal = "";
        int targetIndex = 0;

        if (old.getBranch() != null) targetVal = old.getServiceYear();

        serviceYearValues.clear();
        for (AccRegFormOptionObject sco : options) {
            // Null options are skipped in both lists, so spinner position i always maps to
            // serviceYearValues index i.
            if (sco == null) continue;
            names.add(sco.getText());
            serviceYearValues.add(sco.getVal() == null ? "" : sco.getVal());

            if (targetVal != null && targetVal.equals(sco.getVal())) {
                // If several options share the target value, the last one wins. For example,
                // options [A:"1", null, B:"2"] with target "2" give names [A, B] and a target
                // index of 1.
                targetIndex = names.size() - 1;
            }
        }

        // A new adapter is built on each call, so calling it again fully replaces the previous
        // choices.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.bs_reg_spinner_item, names.toArray(new String[0]));

        if (serviceYearSpinner != null) {
            serviceYearSpinner.setAdapter(adapter);
            serviceYearSpinner.setSelection(targetIndex);
        }
    }

    /**
     * Same scheme as updateServiceYearOption, applied to the business-nature spinner and
     * businessNatureValues.
     */
    public void updateBusinessNature(final AccRegFormObject old, List<AccRegFormOptionObject> options) {
        List<String> names = new ArrayList<>(options.size());
        String targetVal = "";
        int targetIndex = 0;

        if (old.getBranch() != null) targetVal = old.getBusinessNature();
        businessNatureValues.clear();
        for (AccRegFormOptionObject sco : options) {
            if (sco == null) continue;
            names.add(sco.getText());
            businessNatureValues.add(sco.getVal() == null ? "" : sco.getVal());

            if (targetVal != null && targetVal.equals(sco.getVal())) {
                targetIndex = names.size() - 1;
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.bs_reg_spinner_item, names.toArray(new String[0]));

        if (businessNatureSpinner != null) {
            businessNatureSpinner.setAdapter(adapter);
            businessNatureSpinner.setSelection(targetIndex);
        }
    }


    /**
     * Same scheme for branches. Here the target comes straight from the saved branch, and empty
     * values mark placeholder entries that fail validation.
     */
    public void updateBranchList(final AccRegFormObject old, List<AccRegFormOptionObject> options) {
        List<String> names = new ArrayList<>(options.size());
        String targetVal = "";
        int targetIndex = 0;

        if (old.getBranch() != null) targetVal = old.getBranch();

        branchValues.clear();
        for (AccRegFormOptionObject sco : options) {
            if (sco == null) continue;

            names.add(sco.getText());
            branchValues.add(sco.getVal() == null ? "" : sco.getVal());

            // targetVal is never null here, because it is only assigned when getBranch is
            // non-null. An option whose value is null never matches.
            if (targetVal.equals(sco.getVal())) {
                targetIndex = names.size() - 1;
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.bs_reg_spinner_item, names.toArray(new String[0]));

        if (branchSpinner != null) {
            branchSpinner.setAdapter(adapter);
            branchSpinner.setSelection(targetIndex);
        }

    }

    /**
     * Replaces the country codes shared by both phone-region spinners and selects the saved
     * prefixes. An empty list leaves the built-in codes in place and attaches no adapter.
     */
    public void updateCountryCodeOption(final AccRegFormObject old, final List<TelCountryCode> optionsOld) {
        if (optionsOld.size() > 0) {
            // A missing prefix defaults to "86" when SettingHelper.getLanguage() returns "G", and
            // to "852" otherwise. The prefixes are captured as finals before the worker thread
            // starts.
            final String businessPrefix = TextUtils.isEmpty(old.getBusinessTelPrefix()) ? ("G".equals(SettingHelper.getLanguage()) ? "86" : "852") : old.getBusinessTelPrefix();
            final String residentPrefix = TextUtils.isEmpty(old.getResidentTelPrefix()) ? ("G".equals(SettingHelper.getLanguage()) ? "86" : "852") : old.getResidentTelPrefix();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // AtomicInteger gives the posted Runnable effectively-final holders for
                    // indexes that are still -1 when nothing matches.
                    AtomicInteger residentIdx = new AtomicInteger(-1);
                    AtomicInteger businessIdx = new AtomicInteger(-1);

                    for (int i = 0; i < optionsOld.size(); i++) {
                        TelCountryCode sco = optionsOld.get(i);
                        // Matching ignores case, and a later duplicate overwrites an earlier index
                        // until both are found.
                        if(residentPrefix.equalsIgnoreCase(sco.getVal())) residentIdx.set(i);
                        if(businessPrefix.equalsIgnoreCase(sco.getVal())) businessIdx.set(i);
                        // Stops as soon as both prefixes have a match; if one is never found, the
                        // loop runs to the end.
                        if(businessIdx.get() >= 0 && residentIdx.get() >= 0) break;
                    }

                    // Adapter and spinner changes must happen on the main thread, so the results
                    // are posted to the main Looper.
                    Handler h = new Handler(Looper.getMainLooper());
                    h.post(new Runnable() {
                        @Override
                        public void run() {

                            synchronized (countryCodes) {
                                countryCodes.clear();
                                // The entries are copied into countryCodes, so later changes to
                                // the caller's list do not reach the adapter. notifyDataSetChanged
                                // tells the adapter to redraw.
                                countryCodes.addAll(optionsOld);
                                countryCodeAdapter.notifyDataSetChanged();
                            }

                            if (residentPhoneRegionSpinner != null) {
                                // The adapter is attached only here, which is why
                                // retrieveAccRegFormUI falls back to default prefixes until this
                                // has run.
                                residentPhoneRegionSpinner.setAdapter(countryCodeAdapter);
                                residentPhoneRegionSpinner.setSelection(residentIdx.get());
                            }

                            if (businessPhoneRegionSpinner != null) {
                                businessPhoneRegionSpinner.setAdapter(countryCodeAdapter);
                                businessPhoneRegionSpinner.setSelection(businessIdx.get());
                            }

                        }
                    });
                }
            }).start();

        }
    }

    /**
     * Finds the saved nationality on a worker thread, then installs the options and picks a
     * selection on the UI thread through the spinner's post. An empty list does nothing.
     */
    public void updateNationalityList(final AccRegFormObject old, final List<AccRegFormOptionObject> optionsOld) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (optionsOld.size() > 0) {
                    AtomicInteger hkIndex = new AtomicInteger(-1);
                    AtomicInteger chineseIndex = new AtomicInteger(-1);
                    AtomicInteger selectIndex = new AtomicInteger(-1);

                    // A null saved nationality becomes "", so nat.equals never throws.
                    String nat = old.getNationality() == null ? "" : old.getNationality();

                    for (AccRegFormOptionObject sco : optionsOld) {
                        // indexOf returns the first equal element, so positions refer to the
                        // caller's list, nulls included, and match the adapter's positions after
                        // the copy.
                        int index = optionsOld.indexOf(sco);

                        if (sco == null) continue;

                        if ("hk".equalsIgnoreCase(sco.getVal())) {
                            hkIndex.set(index);
                        }

                        if ("chn".equalsIgnoreCase(sco.getVal())) {
                            chineseIndex.set(index);
                        }

                        if (nat.equals(sco.getVal())) {
                            selectIndex.set(index);
                        }

                        // The loop stops early only when all three indexes are known; otherwise it
                        // scans the whole list.
                        if (selectIndex.get() > -1 && chineseIndex.get() > -1 && hkIndex.get() > -1) {
                            break;
                        }
                    }

                    if (nationalitySpinner != null) {
                        nationalitySpinner.post(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (nationalityOptions) {
                                    nationalityOptions.clear();
                                    nationalityOptions.addAll(optionsOld);
                                    nationalityAdapter.notifyDataSetChanged();
                                }

                                // Selection order: the saved value first, then "chn" when the
                                // language setting is "G", then "hk", then position 0. For
                                // example, with no saved value, "chn" at 5, "hk" at 3 and a
                                // setting other than "G", the selection is 3.
                                if (selectIndex.get() >= 0) {
                                    nationalitySpinner.setSelection(selectIndex.get());
                                } else if("G".equalsIgnoreCase(SettingHelper.getLanguage()) && chineseIndex.get() >= 0) {
                                    nationalitySpinner.setSelection(chineseIndex.get());
                                } else if(hkIndex.get() >= 0){
                                    nationalitySpinner.setSelection(hkIndex.get());
                                } else {
                                    nationalitySpinner.setSelection(0);
                                }
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * Serves countryCodes to both phone-region spinners. The collapsed view shows "+code", and the
     * drop-down row shows the name followed by "+code".
     */
    private class TelCountryCodeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return countryCodes.size();
        }

        @Override
        public TelCountryCode getItem(int position) {
            // Out-of-range positions, including -1 when nothing is selected, return null instead
            // of throwing; every caller checks for null.
            try {
                return countryCodes.get(position);
            } catch (Exception ex) {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so callers should use positions, not ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only if it is a TextView; otherwise the row layout is
            // inflated, and that layout must have a TextView as its root for the cast below.
            if (!(convertView instanceof TextView)) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_spinner_item_layout, parent, false);
            }
            TelCountryCode sco = getItem(position);
            String val = "";

            if (sco == null) {
                // A null entry is hidden and given empty text rather than drawn as "+null".
                convertView.setVisibility(View.GONE);
            } else {
                val = "+" + sco.getVal();
                convertView.setVisibility(View.VISIBLE);
            }
            ((TextView) convertView).setText(val);

            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (!(convertView instanceof TextView)) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_spinner_item_layout, parent, false);
            }
            TelCountryCode sco = getItem(position);
            String val = "";

            if (sco == null) {
                convertView.setVisibility(View.GONE);
            } else {
                // The drop-down row joins the country's text and code, for example "Hong Kong (香港)
                // +852".
                val = sco.getText() + " +" + sco.getVal();
                convertView.setVisibility(View.VISIBLE);
            }

            ((TextView) convertView).setText(val);

            return convertView;
        }
    }

    /**
     * Serves nationalityOptions to the nationality spinner, showing each option's display text;
     * the value is read separately through getItem.
     */
    private class AccRegOptionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return nationalityOptions.size();
        }

        @Override
        public AccRegFormOptionObject getItem(int position) {
            try {
                // A position outside the list returns null, which the selection listener and
                // retrieveAccRegFormUI both handle.
                return nationalityOptions.get(position);
            } catch (Exception ex) {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (!(convertView instanceof TextView)) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_spinner_item_layout, parent, false);
            }
            AccRegFormOptionObject sco = getItem(position);
            ((TextView) convertView).setText(sco == null ? "" : sco.getText());
            // The row is forced to full width with wrapped height on every bind, replacing
            // whatever layout params it was inflated with.
            convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // The drop-down reuses the collapsed row, so both views show the same text.
            return getView(position, convertView, parent);
        }
    }
}
