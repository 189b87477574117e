/*
 * Shows the identity-card form of one job and validates it, on a device whose card slot is driven
 * through the EmpPad native calls. On start the activity loads any form already saved for the job
 * into read-only fields. The read button opens the slot, drops the old form and starts a
 * background thread. That thread resets the card, checks its ATR, reads its files and parses them,
 * then posts a save and a getForm refresh to the UI thread. The OK button then either runs
 * validationIdForm against the settings from AppController or accepts a form file already on disk.
 */
package com.welrorix.RD.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welrorix.RD.AppController;
import com.welrorix.RD.DataBase.DataBaseManager;
import com.welrorix.RD.DataBase.MySharedPreference;
import com.welrorix.RD.DataBase.NameTableDataBase;
import com.welrorix.RD.ExceptionHandler;
import com.welrorix.RD.Model.KuwaitiData;
import com.welrorix.RD.Model.PublicDataParserAE;
import com.welrorix.RD.Model.clsIdForm;
import com.welrorix.RD.Model.clsJobs;
import com.welrorix.RD.Model.clsValidationSmartCard;
import com.welrorix.RD.NVSUtility;
import com.welrorix.RD.R;
import com.welrorix.RD.Tools.AttentionDialog;
import com.welrorix.RD.Tools.Converter;
import com.welrorix.RD.Tools.LogConst;
import com.welrorix.RD.Tools.Utilities;
import com.welrorix.RD.Tools.Utils;
import com.xiongdi.natives.EmpPad;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * The job comes from the name and job_id extras, and every stored form path is built from
 * selectedId, so that value must be set before getForm or deleteAndClearFormId run.
 */
public class DeviceNVSIdFormActivity extends AppCompatActivity {
    String selectedName;
    String selectedId;
    ImageView formIconImageView;

    EditText civilIdEditText;

    EditText atitleEditText;

    EditText firstNameArabicEditText;
    EditText secondNameArabicEditText;
    EditText thirdNameArabicEditText;
    EditText fourthNameArabicEditText;
    EditText firstNameEnglishEditText;
    EditText secondNameEnglishEditText;
    EditText thirdNameEnglishEditText;
    EditText fourthNameEnglishEditText;
    EditText sexArabicEditText;
    EditText sexEnglishEditText;
    EditText nationalityArabicEditText;
    EditText nationalityEnglishEditText;
    EditText birthdayEditText;
    EditText issuanceDateEditText;
    EditText expiryDateEditText;
    EditText documentNoEditText;
    EditText serialNoEditText;

    EditText destEditText;
    EditText blockEditText;
    EditText streetEditText;
    EditText floorEditText;
    EditText MOIRefEditText;
    EditText MOIIndcEditText;
    EditText UnCodeEditText;
    EditText PlotEditText;
    EditText UnitNoEditText;
    EditText UnitTypeEditText;

    TextView firstNameArabicTextView;
    TextView secondNameArabicTextView;
    TextView thirdNameArabicTextView;
    TextView fourthNameArabicTextView;
    TextView firstNameEnglishTextView;
    TextView secondNameEnglishTextView;
    TextView thirdNameEnglishTextView;
    TextView fourthNameEnglishTextView;
    TextView sexArabicTextView;
    TextView sexEnglishTextView;
    TextView nationalityArabicTextView;
    TextView nationalityEnglishTextView;
    TextView atitleTextView;

    TextView MOIRefTextView;
    TextView MOIIndcTextView;
    TextView UnCodeTextView;
    TextView DestTextView;
    TextView PlotTextView;
    TextView UnitTypeTextView;
    TextView UnitNoTextView;
    TextView FloorTextView;

    TextView TELTextView;
    EditText TELEditText,EMAILADDRESSEditText,ADDITIONALEditText;

    Button okIdFormButton;
    Button readIdFormButton;
    Button clearIdFormButton;
    Button cancelIdFormButton;
    TextView selectNameTextView;
    Menu menu;
    TextView messageTextView;
    /**
     * True once getForm has filled the fields from a stored form. The OK button validates only in
     * that state, and the clear button sets it back to false.
     */
    boolean isRead;

    ProgressDialog progressDialog;

    EditText ResidencyArticleEditText;
    EditText BloodTypeEditText;
    EditText GuardianCivilIDNOEditText;

    final String TAG = "NVS_DeviceNVSIdFormActivity";

    /**
     * Raw bytes of the two files read from a UAE card; UAEParseReadData parses only when both are
     * non-null.
     */
    private byte[] EF_Photography;
    private byte[] EF_IDN_CN;
    private byte[] EF_NonModifiableData;
    /**
     * Parsed results of the last card read. DisplayCardData turns the one matching CardType into a
     * stored clsIdForm.
     */
    private PublicDataParserAE uData = null;
    private KuwaitiData kData = null;
    /**
     * Card family constants that CardType is compared against.
     */
    private static Integer CardTypeUnkown = 0;
    private static Integer CardTypeUAE = 1;
    private static Integer CardTypeKuwait = 2;
    /**
     * Chooses the UAE or Kuwaiti path in ReadCardData and DisplayCardData and the date handling in
     * viewValidDate. It is private and assigned only here, so the Kuwaiti path is the one taken.
     */
    private Integer CardType = CardTypeKuwait;


    /**
     * ATR buffer from the last reset and the count of its valid bytes; KuwaitiReadMPCOSData turns
     * only the first ATRLength bytes into the hex text it matches.
     */
    private byte[] ATRData;
    private byte ATRLength = 0;
    /**
     * Validation results; each is set to true only by validationIdForm, which then reads them to
     * build its message.
     */
    Boolean isExpiry = false;
    Boolean isBDay = false;

    /**
     * Background thread started by getData; all card I/O of a release-mode read runs on it.
     */
    Thread threadPsamTest;
    boolean IsPsamTestingFlag = false;
    /**
     * Display dates that viewValidDate writes and getForm then copies into the three date fields.
     */
    String bdate;
    String cardIssueDate;
    String cardExpiryDate;
    clsIdForm clsIdFormRead;
    private boolean isCivilID = false;

    Boolean isResidencyArticle=false;

    /**
     * With DeviceMode at releaseMode the read button talks to the card; any other value makes it
     * copy a form_id file through testFileData instead.
     */
    int debugMode = 0;
    int releaseMode = 1;
    int DeviceMode = releaseMode;

    /**
     * Installs ExceptionHandler for uncaught exceptions on every thread that sets no handler of
     * its own, before init. A crash in the card-reading thread therefore also goes to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_form);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        init();
    }

    /**
     * Binds every view and aligns the fields for the chosen language. It then shows any form
     * already stored for the job and wires the four buttons.
     */
    void init() {

        // The starting intent is expected to carry name and job_id; selectedId keys every stored
        // path used below.
        selectedName = getIntent().getExtras().getString("name");
        selectedId = getIntent().getExtras().getString("job_id");

        setContentView(R.layout.activity_id_form);
        Utils.changeLayoutDirection(this);
        isRead = false;
        firstNameArabicTextView = (TextView) findViewById(R.id.form_id_name_1_arabic_textView);
        secondNameArabicTextView = (TextView) findViewById(R.id.form_id_name_2_arabic_textView);
        thirdNameArabicTextView = (TextView) findViewById(R.id.form_id_name_3_arabic_textView);
        fourthNameArabicTextView = (TextView) findViewById(R.id.form_id_name_4_arabic_textView);

        firstNameEnglishTextView = (TextView) findViewById(R.id.form_id_name_1_english_textView);
        secondNameEnglishTextView = (TextView) findViewById(R.id.form_id_name_2_english_textView);
        thirdNameEnglishTextView = (TextView) findViewById(R.id.form_id_name_3_english_textView);
        fourthNameEnglishTextView = (TextView) findViewById(R.id.form_id_name_4_english_textView);

        sexArabicTextView = (TextView) findViewById(R.id.form_id_sex_arabic_textView);
        sexEnglishTextView = (TextView) findViewById(R.id.form_id_sex_english_textView);
        nationalityArabicTextView = (TextView) findViewById(R.id.form_id_nationality_arabic_textView);
        nationalityEnglishTextView = (TextView) findViewById(R.id.form_id_nationality_english_textView);

        civilIdEditText = (EditText) findViewById(R.id.form_id_civil_id_editText);
        atitleEditText = (EditText) findViewById(R.id.form_id_a_title_editText);
        firstNameArabicEditText = (EditText) findViewById(R.id.form_id_name_1_arabic_editText);
        secondNameArabicEditText = (EditText) findViewById(R.id.form_id_name_2_arabic_editText);
        thirdNameArabicEditText = (EditText) findViewById(R.id.form_id_name_3_arabic_editText);
        fourthNameArabicEditText = (EditText) findViewById(R.id.form_id_name_4_arabic_editText);

        firstNameEnglishEditText = (EditText) findViewById(R.id.form_id_name_1_english_editText);
        secondNameEnglishEditText = (EditText) findViewById(R.id.form_id_name_2_english_editText);
        thirdNameEnglishEditText = (EditText) findViewById(R.id.form_id_name_3_english_editText);
        fourthNameEnglishEditText = (EditText) findViewById(R.id.form_id_name_4_english_editText);

        sexArabicEditText = (EditText) findViewById(R.id.form_id_sex_arabic_editText);
        sexEnglishEditText = (EditText) findViewById(R.id.form_id_sex_english_editText);
        nationalityArabicEditText = (EditText) findViewById(R.id.form_id_nationality_arabic_editText);
        nationalityEnglishEditText = (EditText) findViewById(R.id.form_id_nationality_english_editText);
        birthdayEditText = (EditText) findViewById(R.id.form_id_birthday_editText);
        issuanceDateEditText = (EditText) findViewById(R.id.form_id_issuance_date_editText);
        expiryDateEditText = (EditText) findViewById(R.id.form_id_expiry_date_editText);
        documentNoEditText = (EditText) findViewById(R.id.form_id_document_no_editText);
        serialNoEditText = (EditText) findViewById(R.id.form_id_serial_no_editText);

        destEditText= (EditText) findViewById(R.id.form_id_dest_editText);
        blockEditText= (EditText) findViewById(R.id.form_id_block_editText);
        streetEditText= (EditText) findViewById(R.id.form_id_street_editText);
        floorEditText= (EditText) findViewById(R.id.form_id_floor_editText);
        MOIRefEditText= (EditText) findViewById(R.id.form_id_moiref_editText);
        MOIIndcEditText= (EditText) findViewById(R.id.form_id_moiindc_editText);
        UnCodeEditText= (EditText) findViewById(R.id.form_id_un_code_editText);
        PlotEditText= (EditText) findViewById(R.id.form_id_Plot_editText);
        UnitNoEditText= (EditText) findViewById(R.id.form_id_unit_no_editText);
        UnitTypeEditText= (EditText) findViewById(R.id.form_id_unit_typ_editText);

        atitleTextView = (TextView) findViewById(R.id.form_id_a_title_TextView);

        MOIRefTextView = (TextView) findViewById(R.id.form_id_moiref_TextView);
        MOIIndcTextView = (TextView) findViewById(R.id.form_id_moiindc_TextView);
        UnCodeTextView = (TextView) findViewById(R.id.form_id_un_code_TextView);
        DestTextView = (TextView) findViewById(R.id.form_id_dest_TextView);
        PlotTextView = (TextView) findViewById(R.id.form_id_Plot_TextView);
        UnitTypeTextView = (TextView) findViewById(R.id.form_id_unit_typ_TextView);
        UnitNoTextView = (TextView) findViewById(R.id.form_id_unit_no_TextView);
        FloorTextView = (TextView) findViewById(R.id.form_id_floor_TextView);

        ResidencyArticleEditText = (EditText) findViewById(R.id.form_id_residency_article_editText);
        BloodTypeEditText= (EditText) findViewById(R.id.form_id_BloodType_editText);
        GuardianCivilIDNOEditText= (EditText) findViewById(R.id.form_id_Guardian_Civil_ID_NO_editText);

        TELEditText= (EditText) findViewById(R.id.form_id_TEL_editText);
        TELTextView= (TextView) findViewById(R.id.form_id_TEL_textView);
        EMAILADDRESSEditText= (EditText) findViewById(R.id.form_id_email_address_editText);
        ADDITIONALEditText= (EditText) findViewById(R.id.form_id_additional_editText);

        readIdFormButton = (Button) findViewById(R.id.read_idForm_button);
        cancelIdFormButton = (Button) findViewById(R.id.cancel_idForm_button);
        okIdFormButton = (Button) findViewById(R.id.ok_idForm_button);
        clearIdFormButton = (Button) findViewById(R.id.clear_idForm_button);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        selectNameTextView = (TextView) findViewById(R.id.name_toolbar_textView);
        messageTextView = (TextView) findViewById(R.id.msg_textView);

        selectNameTextView.setText(selectedName);
        messageTextView.setVisibility(View.GONE);
        formIconImageView = (ImageView) findViewById(R.id.icon_imageView);
        formIconImageView.setImageDrawable(getResources().getDrawable(R.drawable.ico__id));
        if (MySharedPreference.isArabic(this)) {
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ico_arrow_right_black));
        }

        // In a non-Arabic layout, Arabic fields and labels are aligned to the end and English ones
        // to the start. In an Arabic layout only some labels and the serial field are aligned.
        if (!MySharedPreference.isArabic(this)) {
            firstNameArabicEditText.setGravity(Gravity.END);
            secondNameArabicEditText.setGravity(Gravity.END);
            thirdNameArabicEditText.setGravity(Gravity.END);
            fourthNameArabicEditText.setGravity(Gravity.END);
            sexArabicTextView.setGravity(Gravity.END);
            nationalityArabicTextView.setGravity(Gravity.END);

            firstNameEnglishEditText.setGravity(Gravity.START);
            secondNameEnglishEditText.setGravity(Gravity.START);
            thirdNameEnglishEditText.setGravity(Gravity.START);
            fourthNameEnglishEditText.setGravity(Gravity.START);
            sexEnglishTextView.setGravity(Gravity.START);
            nationalityEnglishTextView.setGravity(Gravity.START);

            firstNameArabicTextView.setGravity(Gravity.END);
            secondNameArabicTextView.setGravity(Gravity.END);
            thirdNameArabicTextView.setGravity(Gravity.END);
            fourthNameArabicTextView.setGravity(Gravity.END);
            sexArabicEditText.setGravity(Gravity.END);
            nationalityArabicEditText.setGravity(Gravity.END);

            firstNameEnglishTextView.setGravity(Gravity.START);
            secondNameEnglishTextView.setGravity(Gravity.START);
            thirdNameEnglishTextView.setGravity(Gravity.START);
            fourthNameEnglishTextView.setGravity(Gravity.START);
            sexEnglishEditText.setGravity(Gravity.START);
            nationalityEnglishEditText.setGravity(Gravity.START);

            documentNoEditText.setGravity(Gravity.START);

            streetEditText.setGravity(Gravity.END);
            destEditText.setGravity(Gravity.END);
            blockEditText.setGravity(Gravity.END);
            streetEditText.setGravity(Gravity.END);
            floorEditText.setGravity(Gravity.END);
            MOIRefEditText.setGravity(Gravity.END);
            MOIIndcEditText.setGravity(Gravity.END);
            UnCodeEditText.setGravity(Gravity.END);
            PlotEditText.setGravity(Gravity.END);
            UnitNoEditText.setGravity(Gravity.END);
            UnitTypeEditText.setGravity(Gravity.END);

        } else {
            atitleTextView.setGravity(Gravity.END);
            MOIRefTextView.setGravity(Gravity.END);
            MOIIndcTextView.setGravity(Gravity.END);
            UnCodeTextView.setGravity(Gravity.END);
            DestTextView.setGravity(Gravity.END);
            PlotTextView.setGravity(Gravity.END);
            serialNoEditText.setGravity(Gravity.END);

        }
        // Loads the job's stored form, if there is one, so a card read earlier shows again when
        // the activity reopens.
        getForm();

        cancelIdFormButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });

        readIdFormButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.d("readIdFormButton", "" + EmpPad.OpenSimMoudle());
                // A non-zero result from opening the slot module ends the activity with a toast,
                // before anything is cleared.
                if (EmpPad.OpenSimMoudle() != 0) {
                    Toast toast = Toast.makeText(DeviceNVSIdFormActivity.this, "OpenSimMoudle Error", Toast.LENGTH_SHORT);
                    toast.show();
                    finish();
                    return;
                }
                // The old form is dropped from the database before the read. A failed read
                // therefore leaves the job with no form rather than the previous one.
                deleteAndClearFormId();
                progressDialog = new ProgressDialog(DeviceNVSIdFormActivity.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage(getResources().getString(R.string.insert_card));
                // The dialog cannot be dismissed with back; its cancel button dismisses it and
                // clears the form again. After a successful read getForm dismisses it. The failure
                // paths of the read thread leave it open, so the cancel button is the way out.
                progressDialog.setCancelable(false);
                progressDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog.dismiss();
                        deleteAndClearFormId();
                    }
                });
                progressDialog.show();
                LogConst.logMsg(DeviceNVSIdFormActivity.this, TAG, "readIdFormButton", "info");

                // getData returns at once and reads on a background thread. The other branch
                // copies a file synchronously, refreshes the form and dismisses the dialog here,
                // whether or not a form was found.
                if (DeviceMode == releaseMode) {
                    getData();
                } else {
                    testFileData();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getForm();

                        }
                    });
                    progressDialog.dismiss();
                }

            }
        });
        okIdFormButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a form on screen, an OK press validates it. The four flags are cleared here
                // so each press judges only the current form.
                if (isRead) {
                    isCivilID = false;
                    isExpiry = false;
                    isBDay = false;
                    isResidencyArticle = false;
                    validationIdForm(false);
                } else {
                    // Without a read in this session, a form file already saved for the job is
                    // accepted as it is and copied to the public store. With no file, the icon and
                    // a toast ask for a read.
                    File nvsFile = new File(NameTableDataBase.getFileFormID(DeviceNVSIdFormActivity.this, selectedId));
                    if (nvsFile.exists()) {
                        DataBaseManager.savePublicFormId(DeviceNVSIdFormActivity.this, selectedId);
                        finish();
                    } else {
                        formIconImageView.setImageDrawable(getResources().getDrawable(R.drawable.ico__id_non));
                        Toast toast = Toast.makeText(DeviceNVSIdFormActivity.this, getString(R.string.ok_button_form_id_message), Toast.LENGTH_SHORT);
                        toast.show();
                    }


                }
            }
        });

        clearIdFormButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing drops the stored form and resets isRead, so the next OK press takes the
                // branch that checks for a saved file.
                deleteAndClearFormId();
                isRead = false;
            }
        });
    }

    /**
     * Checks the job's stored form against the validation settings and the job's civil ID. It then
     * either shows one dialog listing every failed check, or finishes after saving the form to the
     * public store. isBack matters only when the dialog is closed; the only call in this class
     * passes false.
     */
    private void validationIdForm(final boolean isBack) {
        clsValidationSmartCard clsValidationSmartCard = AppController.getInstance().getValidationSmartCard();
        // Without validation settings no check runs: the activity closes and savePublicFormId is
        // not called.
        if (clsValidationSmartCard != null) {
            String urlForm = NameTableDataBase.getUrlFormId(this, selectedId);
            String clsIdForm = DataBaseManager.select(this, urlForm);
            // The form is read back from the database rather than from the fields on screen, so
            // the checks see what the last read saved.
            clsIdFormRead = new Gson().fromJson(clsIdForm, clsIdForm.class);
            String nameError = null;
            if (clsIdFormRead != null) {
                // isExpiry, isBDay and isResidencyArticle are only set to true here. The OK button
                // clears them before each validation.
                if (!clsValidationSmartCard.checkExpireDate(clsIdFormRead.getCardExpiryDate(), clsValidationSmartCard.getExpiryDateSetting())) {
                    isExpiry = true;
                }

                // A false result from checkUnderAgeThreshold flags the birthday, while
                // checkResidencyArticle works the other way and flags the form when it returns
                // true.
                if (!clsValidationSmartCard.checkUnderAgeThreshold(clsIdFormRead.getBday(), clsValidationSmartCard.getUnderAgeThreshold())) {
                    isBDay = true;
                }
                if(clsValidationSmartCard.checkResidencyArticle(clsIdFormRead.getResidencyArticle(),clsValidationSmartCard.getInvalidResidencyArticles())){
                    isResidencyArticle=true;
                }
                // The job record is loaded from the job folder so its civil ID can be compared
                // with the text in civilIdEditText. Any textual difference sets isCivilID.
                String clsJob = DataBaseManager.select(this, NameTableDataBase.getUrlJobFolder(this, selectedId) + "/" + selectedId);
                clsJobs clsJobs = new Gson().fromJson(clsJob, clsJobs.class);
                Log.d("civilIdEditText", civilIdEditText.getText().toString());
                Log.d("civilId_getCivilId", clsJobs.getCivilId());
                Log.d("civilId_getCivilId_equals_civilIdEditText", civilIdEditText.getText().toString().equals(clsJobs.getCivilId()) + "");
                if (!civilIdEditText.getText().toString().equals(clsJobs.getCivilId())) {
                    isCivilID = true;
                }

                // nameError collects the cardholder name for the messages, in the display
                // language. A part is added only when more than one character is left after
                // removing NUL padding, but the original value is what gets appended. Example in
                // English: parts "AB", "", "" and "CD" give "AB CD".
                if (MySharedPreference.isArabic(this)) {
                    String firstName = clsIdFormRead.getArabicName1().replace("\0", "");
                    String secondName = clsIdFormRead.getArabicName2().replace("\0", "");
                    String thirdName = clsIdFormRead.getArabicName3().replace("\0", "");
                    String fourthName = clsIdFormRead.getArabicName4().replace("\0", "");

                    if (firstName.length() > 1) {
                        nameError = clsIdFormRead.getArabicName1() + " ";
                    }
                    if (secondName.length() > 1) {
                        nameError += clsIdFormRead.getArabicName2() + " ";
                    }
                    if (thirdName.length() > 1) {
                        nameError += clsIdFormRead.getArabicName3() + " ";
                    }
                    if (fourthName.length() > 1) {
                        nameError += clsIdFormRead.getArabicName4();
                    }

                } else {
                    String firstName = clsIdFormRead.getEnglishName1().replace("\0", "");
                    String secondName = clsIdFormRead.getEnglishName2().replace("\0", "");
                    String thirdName = clsIdFormRead.getEnglishName3().replace("\0", "");
                    String fourthName = clsIdFormRead.getEnglishName4().replace("\0", "");
                    Log.d("NVS::IdFormActivity", "" + thirdName.length());
                    if (firstName.length() > 1) {
                        nameError = clsIdFormRead.getEnglishName1();
                    }
                    if (secondName.length() > 1) {
                        nameError += " " + clsIdFormRead.getEnglishName2();
                    }
                    if (thirdName.length() > 1) {
                        nameError += " " + clsIdFormRead.getEnglishName3();
                    }
                    if (fourthName.length() > 1) {
                        nameError += " " + clsIdFormRead.getEnglishName4();
                    }
                }
            }
            // Messages are built in a fixed order: expiry, age, residency article, civil ID. Each
            // starts with the sorry text and the name, and they are joined by line breaks. The age
            // message also shows the threshold from the settings.
            String message = null;
            if (isExpiry) {
                message = getResources().getString(R.string.sorry) + ", " + nameError + " : " + getResources().getString(R.string.expiry_date_error) + ".";
            }
            if (isBDay) {
                if (message != null) {
                    message += " \n  " + getResources().getString(R.string.sorry) + ", " + nameError + " : " + getResources().getString(R.string.birthday_day_error)+" ("+ clsValidationSmartCard.getUnderAgeThreshold()+")."
                    ;
                } else {
                    message = getResources().getString(R.string.sorry) + ", " + nameError + " : " + getResources().getString(R.string.birthday_day_error) + " ("+ clsValidationSmartCard.getUnderAgeThreshold()+")."
                    ;
                }
            }
            if(isResidencyArticle){
                if (message != null) {
                    message += " \n  " + getResources().getString(R.string.sorry) + ", " + nameError + " : " + getResources().getString(R.string.residency_article_error)+"."
                    ;
                } else {
                    message = getResources().getString(R.string.sorry) + ", " + nameError + " : " + getResources().getString(R.string.residency_article_error)+"."
                    ;
                }
            }
            if (isCivilID) {
                if (message != null) {
                    message += "  \n  " + getResources().getString(R.string.sorry) + ", " + nameError + " : " + getResources().getString(R.string.civil_id_error) + ".";
                } else {
                    message = getResources().getString(R.string.sorry) + ", " + nameError + " : " + getResources().getString(R.string.civil_id_error) + ".";
                }
            }
            // A null message means every check passed.
            if (message != null) {
                final AttentionDialog attentionDialog = new AttentionDialog(this);
                attentionDialog.showDialog(message, getResources().getString(R.string.attention), getResources().getString(R.string.ok), null);
                attentionDialog.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        attentionDialog.dismiss();

                        // Only a civil-ID mismatch with isBack false keeps the activity open: the
                        // other card's form is cleared so another card can be read. Every other
                        // failure closes the activity without saving to the public store.
                        if (isCivilID&&!isBack) {
                            deleteAndClearFormId();
                            isRead = false;
                        } else {
                            finish();
                        }
                    }
                });

            } else {
                // finish does not stop this method, so the form is still copied to the public
                // store for the job.
                finish();
                DataBaseManager.savePublicFormId(DeviceNVSIdFormActivity.this, selectedId);
            }

        } else {
            finish();
        }

    }

    /**
     * Copies a file named form_id from the Downloads/job folder into the job folder, creating the
     * target file first; other files there are ignored. Only the non-release branch of the read
     * button calls it, and IO errors are logged and skipped.
     */
    private void testFileData() {
        File storagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/job");
        Log.d("NVS::IdFormActivity  onTaskFinished  file    ", storagePath.getAbsolutePath());

        if (storagePath.exists()) {
            File folderJob[] = storagePath.listFiles();
            Log.d("NVS::IdFormActivity  onTaskFinished  folderJob    ", folderJob.length + "");
            for (int i = 0; i < folderJob.length; i++) {
                Log.d("NVS::IdFormActivity  onTaskFinished  folderJob[i].getAbsolutePath()    ", folderJob[i].getAbsolutePath() + "");
                try {
                    if (folderJob[i].getName().equals("form_id")) {
                        File fileInJob = new File(NameTableDataBase.getFileJobFolder(this, selectedId) + "/" + folderJob[i].getName());
                        Log.d("NVS::IdFormActivity", "onTaskFinished  fileInJob   " + fileInJob.getAbsolutePath());
                        if (!fileInJob.exists()) {
                            fileInJob.createNewFile();
                        }
                        NVSUtility.copy(new File(folderJob[i].getAbsolutePath()), fileInJob);
                    }
                } catch (IOException e) {
                    Log.d("NVS::IdFormActivity", "onTaskFinished  Exception  " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Empties the card fields, resets the phone label to its two-number text, drops the job's
     * stored form table and shows the no-ID icon. Because the stored form goes too, getForm finds
     * nothing until a new read saves one.
     */
    private void deleteAndClearFormId() {
        civilIdEditText.setText("");
        firstNameArabicEditText.setText("");
        secondNameArabicEditText.setText("");
        thirdNameArabicEditText.setText("");
        fourthNameArabicEditText.setText("");
        firstNameEnglishEditText.setText("");
        secondNameEnglishEditText.setText("");
        thirdNameEnglishEditText.setText("");
        fourthNameEnglishEditText.setText("");
        sexArabicEditText.setText("");
        sexEnglishEditText.setText("");
        nationalityArabicEditText.setText("");
        nationalityEnglishEditText.setText("");
        birthdayEditText.setText("");
        issuanceDateEditText.setText("");
        expiryDateEditText.setText("");
        documentNoEditText.setText("");
        serialNoEditText.setText("");


        destEditText.setText("");
        blockEditText.setText("");
        streetEditText.setText("");
        floorEditText.setText("");
        MOIRefEditText.setText("");
        MOIIndcEditText.setText("");
        UnCodeEditText.setText("");
        PlotEditText.setText("");
        UnitNoEditText.setText("");
        UnitTypeEditText.setText("");

        ResidencyArticleEditText.setText("");
        BloodTypeEditText.setText("");
        GuardianCivilIDNOEditText.setText("");
        TELEditText.setText("");
        EMAILADDRESSEditText.setText("");
        ADDITIONALEditText.setText("");
        TELEditText.setText("");
        TELTextView.setText(getString(R.string.tel_tel2));


        DataBaseManager.dropTableFromDataBase(this, NameTableDataBase.getUrlFormId(this, selectedId));

        formIconImageView.setImageDrawable(getResources().getDrawable(R.drawable.ico__id_non));
    }

    /**
     * Fills the form from the form JSON stored for the job and switches to the read state. When
     * nothing is stored it changes nothing: the fields, isRead and the progress dialog stay as
     * they were. It runs on the UI thread, called from init, from the non-release read branch and
     * from the runnables posted after a card read.
     */
    public void getForm() {
        String urlId = NameTableDataBase.getUrlFormId(this, selectedId);
        String id = DataBaseManager.select(this, urlId);
        Log.d("DeviceNVSIdFormActivity", "out");
        if (id != null) {
            Log.d("DeviceNVSIdFormActivity", "innnnnn");
            clsIdFormRead = new Gson().fromJson(id, clsIdForm.class);
            formIconImageView.setImageDrawable(getResources().getDrawable(R.drawable.ico__id_ok));
            Utils.printResponce("clsIdFormRead_final", id);
            civilIdEditText.setText(clsIdFormRead.getCivilId());
            atitleEditText.setText(clsIdFormRead.getATitle());
            firstNameArabicEditText.setText(clsIdFormRead.getArabicName1());
            secondNameArabicEditText.setText(clsIdFormRead.getArabicName2());
            thirdNameArabicEditText.setText(clsIdFormRead.getArabicName3());
            fourthNameArabicEditText.setText(clsIdFormRead.getArabicName4());
            firstNameEnglishEditText.setText(clsIdFormRead.getEnglishName1());
            secondNameEnglishEditText.setText(clsIdFormRead.getEnglishName2());
            thirdNameEnglishEditText.setText(clsIdFormRead.getEnglishName3());
            fourthNameEnglishEditText.setText(clsIdFormRead.getEnglishName4());
            sexArabicEditText.setText(clsIdFormRead.getArabicSex());
            sexEnglishEditText.setText(clsIdFormRead.getSex());
            nationalityArabicEditText.setText(clsIdFormRead.getNatCode());
            nationalityEnglishEditText.setText(clsIdFormRead.getNat());


            // viewValidDate must run first: it sets bdate, cardIssueDate and cardExpiryDate, and
            // the three date fields below show those members.
            viewValidDate(clsIdFormRead);
            birthdayEditText.setText(bdate);
            issuanceDateEditText.setText(cardIssueDate);
            expiryDateEditText.setText(cardExpiryDate);

            documentNoEditText.setText(clsIdFormRead.getDocumentNo());
            serialNoEditText.setText(clsIdFormRead.getSerialNumber());

            destEditText.setText(clsIdFormRead.getDest());
            blockEditText.setText(clsIdFormRead.getBlock());
            streetEditText.setText(clsIdFormRead.getStreet());
            floorEditText.setText(clsIdFormRead.getFloor());
            MOIRefEditText.setText(clsIdFormRead.getMOIRef());
            MOIIndcEditText.setText(clsIdFormRead.getMOIIndc());
            UnCodeEditText.setText(clsIdFormRead.getUnCode());
            PlotEditText.setText(clsIdFormRead.getPlot());
            UnitNoEditText.setText(clsIdFormRead.getUnitNo());
            UnitTypeEditText.setText(clsIdFormRead.getUnitTyp());

            BloodTypeEditText.setText(clsIdFormRead.getBloodType());
            GuardianCivilIDNOEditText.setText(clsIdFormRead.getGuardianCivilIDNO());

            // With both numbers, the field shows TEL-TEL2 and the label keeps the two-number text
            // set by clearing. With one number, the label switches to the single-number text. With
            // neither, the field and label stay as they were.
            if(clsIdFormRead.getTEL()!=null&&clsIdFormRead.getTEL2()!=null){
                TELEditText.setText(clsIdFormRead.getTEL()+"-"+clsIdFormRead.getTEL2());
            }else if (clsIdFormRead.getTEL()!=null){
                TELEditText.setText(clsIdFormRead.getTEL());
                TELTextView.setText(getString(R.string.tel));
            }else if (clsIdFormRead.getTEL2()!=null){
                TELEditText.setText(clsIdFormRead.getTEL2());
                TELTextView.setText(getString(R.string.tel));
            }

            EMAILADDRESSEditText.setText(clsIdFormRead.getEMAILADDRESS());
            ADDITIONALEditText.setText(clsIdFormRead.getADDITIONAL());

            Log.d("DeviceNVSIdFormActivity",""+clsIdFormRead.getResidencyArticle());
            // -999 marks a form without a residency article, which is the value the UAE path
            // stores. The field is then left as it was.
            if(clsIdFormRead.getResidencyArticle()!=-999){
                ResidencyArticleEditText.setText(clsIdFormRead.getResidencyArticle()+"");
            }


            // isRead is set only here, so validation needs a stored form to have been shown.
            // Dismissing here ends the insert-card dialog after a successful read.
            isRead = true;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }


    // Progress lines of the card reader are currently not shown anywhere.
    private void AddLine(final String line) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Fills bdate, cardIssueDate and cardExpiryDate for display. Nothing happens when the birthday
     * is null, and a null issue or expiry date leaves that member with its earlier value. For
     * Kuwaiti cards each raw date goes through getDateFormatDefault and then Utils.getDateString;
     * other cards keep the stored text.
     */
    private void viewValidDate(clsIdForm clsIdFormRead) {
        if (clsIdFormRead.getBday() != null) {
            LogConst.logMsg(this, TAG, "viewValidDate getBday clsIdFormRead", "info");
            if (CardType == CardTypeKuwait) {
                LogConst.logMsg(this, TAG, "viewValidDate getBday CardType CardTypeKuwait", "info");
                bdate = Utils.getDateString(this, clsValidationSmartCard.getDateFormatDefault(clsIdFormRead.getBday()));
            } else {
                bdate = clsIdFormRead.getBday();
            }

            if (clsIdFormRead.getCardIssueDate() != null) {
                if (CardType == CardTypeKuwait) {
                    cardIssueDate = Utils.getDateString(this, clsValidationSmartCard.getDateFormatDefault(clsIdFormRead.getCardIssueDate()));
                    LogConst.logMsg(this, TAG, "viewValidDate getCardIssueDate CardType CardTypeKuwait", "info");
                } else {
                    cardIssueDate = clsIdFormRead.getCardIssueDate();
                }
            }
            if (clsIdFormRead.getCardExpiryDate() != null) {
                if (CardType == CardTypeKuwait) {
                    cardExpiryDate = Utils.getDateString(this, clsValidationSmartCard.getDateFormatDefault(clsIdFormRead.getCardExpiryDate()));
                    LogConst.logMsg(this, TAG, "viewValidDate getCardExpiryDate CardType CardTypeKuwait", "info");
                } else {
                    cardExpiryDate = clsIdFormRead.getCardExpiryDate();
                }
            }

        }
    }

    /**
     * Starts the card read on a new thread: it checks that a card is in slot 0, resets it to get
     * the ATR, sends one select command, then reads and stores the card data. Each step runs only
     * if the earlier ones passed. A missing card or a failed reset ends the thread with only log
     * output.
     */
    private void getData() {

        IsPsamTestingFlag = true;
// Hide Keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        threadPsamTest = new Thread(new Runnable() {
            public void run() {
                // Output buffers for the native calls; the one-element arrays carry lengths,
                // status words and results back from EmpPad.
                final byte[] pAtrBuf = new byte[1];
                final byte[] pAtr = new byte[128];
                final byte[] pApduResp = new byte[256];

                final int[] iResult = new int[1];
                final short[] pRespLen = new short[1];
                final short[] pSW = new short[1];
                final int[] s32SamSelIndex = new int[1];
                final byte VccType;
                final byte Protocol;

                // Reset parameters passed as they are to IccSimReset.
                s32SamSelIndex[0] = 9600;
                VccType = 3;
                Protocol = 0;

                final byte[] SelectApdu = Converter.hexStringToBytes("00A40000023F00");
                int SamId = 0;
                boolean Failed = false;

                LogConst.logMsg(DeviceNVSIdFormActivity.this, TAG, "getData", "info");
                // A non-zero presence result marks the read as failed, so neither the reset nor
                // the select is sent.
                if (EmpPad.SimPresenceCheck((byte) SamId) != 0) {
                    LogConst.logMsg(DeviceNVSIdFormActivity.this, TAG, "Card is not inside", "info");
                    String s = "PSAM[" + SamId + "] SimPresenceCheck Error, Card is not inside";
                    Log.e(TAG, s);
                    AddLine(s);
                    SystemClock.sleep(100);
                    Failed = true;
                }
                AddLine("getData run3");
                if (!Failed) {
                    LogConst.logMsg(DeviceNVSIdFormActivity.this, TAG, "Failed = false", "info");
                    if (EmpPad.IccSimReset((byte) SamId, s32SamSelIndex[0], VccType, pAtrBuf, pAtr, Protocol) != 0) {
                        String s = "PSAM[" + SamId + "] IccSimReset Error";
                        LogConst.logMsg(DeviceNVSIdFormActivity.this, TAG, s, "info");
                        Log.e(TAG, s);
                        AddLine(s);
                        Failed = true;
                    } else {
                        String s = "PSAM[" + SamId + "] ATR=" + Converter.BytesToHexString(pAtr, pAtrBuf[0])
                                + ", rLen=" + pAtrBuf[0];
                        // The whole 128-byte buffer is kept, and ATRLength records how many of its
                        // bytes are the ATR.
                        ATRData = pAtr;
                        ATRLength = pAtrBuf[0];
                        LogConst.logMsg(DeviceNVSIdFormActivity.this, TAG, s, "info");
                        Log.d(TAG, s);
                        AddLine(s);
                    }
                }
                if (!Failed) {
                    // A failed select leaves the card unread. On success, ReadCardData and
                    // DisplayCardData run on this thread, and the form refresh they trigger is
                    // posted to the UI thread.
                    iResult[0] = EmpPad.Sim_Apdu((byte) SamId, SelectApdu, (short) SelectApdu.length, pApduResp, pRespLen, pSW);
                    if (iResult[0] != 0) {
                        LogConst.logMsg(DeviceNVSIdFormActivity.this, TAG, "PSAM[" + SamId + "] Sim_Apdu Error", "info");
                        Log.e(TAG, "PSAM[" + SamId + "] Sim_Apdu Error");
                        AddLine("PSAM[" + SamId + "] Sim_Apdu Error");
                        SystemClock.sleep(100);
                    } else {
                        String s = "PSAM[" + SamId + "] Apdu=" + Converter.BytesToHexString(pApduResp, pRespLen[0])
                                + ", Revlen=" + pRespLen[0] + ", SW=" + Integer.toHexString(pSW[0] & 0xffff);

                        LogConst.logMsg(DeviceNVSIdFormActivity.this, TAG, s, "info");
                        Log.d(TAG, s);
                        AddLine(s);
                        SystemClock.sleep(100);
                        ReadCardData(0);
                        DisplayCardData();
                    }
                }
            }
        });
        threadPsamTest.start();
    }

    /**
     * Sends an application select to the card in iSlot and logs the answer. It returns true
     * whatever the send result and status word, so UAEReadData always goes on to read the files.
     */
    private boolean UAESelectApplication(int iSlot) {

        int[] iResult = new int[1];

        byte[] realCommand = {0x00, (byte) 0xA4, 0x04, 0x00, 0x0C, (byte) 0xA0, 0x00, 0x00, 0x02, 0x43, 0x00, 0x13, 0x00, 0x00, 0x00, 0x01, 0x01};
        realCommand[16] = (byte) 1;
        byte[] relResp = new byte[512];
        final short[] pRespLen = new short[1];
        final short[] pSW = new short[1];

// SendCmdToSmartCard
        iResult[0] = EmpPad.Sim_Apdu((byte) iSlot, realCommand, (short) realCommand.length, relResp, pRespLen, pSW);

        if (iResult[0] == 0) { // succeed send
            iResult[0] = 10;  // set flag

            AddLine(" UAESelectApplication sent ok, receive info: " + Converter.BytesToHexString(relResp, (int) pRespLen[0])
                    + ", Revlen=" + pRespLen[0] + ", SW=" + pSW[0]);
        } else {
            AddLine(" UAESelectApplication failed. ");
        }

        return true;
    }

    /**
     * Selects the file 02 01 and reads all of it into EF_IDN_CN. On a failed select or a null read
     * the field keeps its previous value.
     */
    public void UAEReadIDN_CN(int iSlot) throws Exception {

        AddLine("UAEReadIDN_CN start");

        if (selectEF((byte) 2, (byte) 1, iSlot)) {
            byte[] result = readSelectedEFBinary(iSlot);
            if (result != null) EF_IDN_CN = result;
        }
    }

    /**
     * Works like UAEReadIDN_CN for the file 02 03, storing into EF_NonModifiableData and logging
     * which step failed.
     */
    public void UAEReadCardHolderPersonalData(int iSlot) {

        AddLine("UAEReadCardHolderPersonalData start");

        if (selectEF((byte) 2, (byte) 3, iSlot)) {
            byte[] result = readSelectedEFBinary(iSlot);
            if (result != null) EF_NonModifiableData = result;
            else AddLine("readSelectedEFBinary result = null");
        } else {
            AddLine("Failed reading selectEF");
        }

    }

    /**
     * Builds uData from the first file and then adds the second through parseNonModifiableData; a
     * missing file skips parsing. If the constructor throws, uData keeps its previous value. If
     * the second step throws, uData holds the partly filled new object.
     */
    private void UAEParseReadData() {

        if (EF_IDN_CN != null && EF_NonModifiableData != null) {
            try {
                uData = new PublicDataParserAE(EF_IDN_CN);
                uData.parseNonModifiableData(EF_NonModifiableData);
            } catch (Exception ex) {
                ex.printStackTrace();
                AddLine("ReadData error11=" + ex.getMessage());
            }
        } else AddLine("EF_NonModifiableData = null");

    }

    /**
     * Passes uData to UAEGetPersonalData, which also saves it, and logs the summary that comes
     * back.
     */
    private void UAEDisplayCardData() {
        if (uData == null) AddLine("Data not ready");
        else AddLine(UAEGetPersonalData(uData));
    }

    /**
     * Builds a text summary of the UAE card and also turns it into a clsIdForm, with -999 as the
     * residency article. The save is posted to the UI thread: the form goes to the job folder, the
     * job cache is deleted, the form goes to the public folder, then getForm shows it. The three
     * date getters must return non-null values, as toString is called on each.
     */
    private String UAEGetPersonalData(PublicDataParserAE data) {

        String ss = " Arabic Name=" + data.getArabicFullName() + "\n";
        ss += " English Name=" + data.getFullName() + "\n";
        ss += " Nationality AR=" + data.getArabicNationality() + "\n";
        ss += " Nationality=" + data.getNationality() + "\n";
        ss += " Card Number=" + data.getCardNumber() + "\n";

        final clsIdForm mClsProductBarCode = new clsIdForm(data.getCardNumber(), "", data.getArabicFullName(), "", "", "", data.getFullName(), "", "",
                "", data.getArabicNationality(), data.getNationality(), data.getArabicNationality(), data.getNationality(), data.getDateOfBirth().toString(),
                data.getIssueDate().toString(), data.getExpiryDate().toString(), "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", -999, "", "", "", "", "", "");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DataBaseManager.save(DeviceNVSIdFormActivity.this, NameTableDataBase.getUrlJobFolder(DeviceNVSIdFormActivity.this, selectedId), "form_id", new Gson().toJson(mClsProductBarCode));
                DataBaseManager.deleteCache(DeviceNVSIdFormActivity.this, selectedId);
                DataBaseManager.save(DeviceNVSIdFormActivity.this, NameTableDataBase.getUrlPublicFolderUserJob(DeviceNVSIdFormActivity.this, selectedId), "form_id", new Gson().toJson(mClsProductBarCode));
                getForm();

                Log.d("NVS::IdFormActivity", "unreg");
            }
        });

        return ss;
    }

    /**
     * Sends a select for the two-byte file ID, placed in the last two bytes of the command. It
     * reports success only when the send worked and the status word is 0x9000; any other status,
     * or a failed send, gives false.
     */
    protected boolean selectEF(byte fileSID_MSB, byte fileSID_LSB, int iSlot) {
        AddLine("selectEF.start,");
        int[] iResult = new int[1];
        byte[] command = {0x00, (byte) 0xA4, 0x00, 0x00, 0x02, 0x00, 0x00};
        command[5] = fileSID_MSB;

        command[6] = fileSID_LSB;
        byte[] relResp = new byte[512];
        final short[] pRespLen = new short[1];
        final short[] pSW = new short[1];

// SendCmdToSmartCard
        iResult[0] = EmpPad.Sim_Apdu((byte) iSlot, command, (short) command.length, relResp, pRespLen, pSW);
        if (iResult[0] == 0) { // succeed send
            iResult[0] = 10;  // set flag
            AddLine(" selectEF sent ok, receive info: " + Converter.BytesToHexString(relResp, pRespLen[0])
                    + ", Revlen=" + pRespLen[0] + ", SW=" + pSW[0]);

            if (relResp.length > 1) {
                AddLine("SW[0]=" + pSW[0]);
                // 0x9000 as a signed short
                if (pSW[0] == -28672) {
                    AddLine("SW[0]=0x9000!!" + -28672);
                    return true;
                } else {
                    return false;
                }
            } else {
                AddLine("Result.length=" + relResp.length);
                return false;
            }
        } else {
            AddLine(" selectEF failed. ");
            return false;
        }
    }

    /**
     * Reads the selected file in chunks of 0xFD (253) bytes and joins them, stopping at the first
     * chunk shorter than 253 or when readBinary returns null. Example: a 600-byte file is read at
     * offsets 0, 253 and 506, giving 253 + 253 + 94 bytes. It returns null when the first read
     * fails.
     */
    protected byte[] readSelectedEFBinary(int iSlot) {
        AddLine("readSelectedEFBinary.start,");
        byte[] result = null;
        int offset = 0;
        byte[] response = readBinary(offset, iSlot);
        while (response != null) {
            result = mergeByteArrays(result, response);
            if (response.length < 0xFD) break;
            offset += 0xFD;
            response = readBinary(offset, iSlot);
        }

        return result;
    }

    /**
     * Reads up to 253 bytes at offset from the selected file; the offset goes big-endian into
     * bytes 2 and 3 of the command, so 506 becomes 0x01 and 0xFA. It returns null only when the
     * send itself fails; otherwise it copies pRespLen bytes from the reply.
     */
    protected byte[] readBinary(int offset, int iSlot) {
        AddLine("readBinary.start,");
        int[] iResult = new int[1];
        byte[] response = null;
        byte[] command = {0x00, (byte) 0xB0, 0x00, 0x00, (byte) 0xFD};
        byte offsetMSB = (byte) (offset >> 8);
        byte offsetLSB = (byte) (offset & 0xff);
        command[2] = offsetMSB;
        command[3] = offsetLSB;
        byte[] relResp = new byte[512];
        final short[] pRespLen = new short[1];
        final short[] pSW = new short[1];

        iResult[0] = EmpPad.Sim_Apdu((byte) iSlot, command, (short) command.length, relResp, pRespLen, pSW);
        if (iResult[0] == 0) { // succeed send
            AddLine(" readBinary sent ok, receive info: " + Converter.BytesToHexString(relResp, pRespLen[0])
                    + ", Revlen=" + pRespLen[0] + ", SW=" + pSW[0]);
            // The status word arrives as a signed short; SW1 and SW2 are its high and low bytes.
            byte getSW1 = (byte) (pSW[0] >> 8);
            byte getSW2 = (byte) (pSW[0] & 0xff);

            AddLine(" readBinary SW1= " + getSW1 + ", SW2 = " + getSW2);

            if (getSW1 == (byte) 0x90 && getSW2 == (byte) 0x00) {
                AddLine(" readBinary 144,0 ");
                response = processResponse(relResp,(int) pRespLen[0]);
            } else if (getSW1 == (byte) 0x61) {
                AddLine(" readBinary 97 ");
                response = processResponse(relResp,(int) pRespLen[0]);
            } else if (getSW1 == (byte) 0x62 && getSW2 == (byte) 0x82) {
                AddLine(" readBinary 98,130 ");
                response = processResponse(relResp,(int) pRespLen[0]);
            } else if (getSW1 == (byte) 0x6C) {
                AddLine(" readBinary 108 ");
                AddLine(" readBinary repeat len=: " + getSW2);
                command[4] = getSW2;
                iResult[0] = EmpPad.Sim_Apdu((byte) iSlot, command, (short) command.length, relResp, pRespLen, pSW);
                getSW1 = (byte) (pSW[0] >> 8);
                getSW2 = (byte) (pSW[0] & 0xff);
                AddLine("readBinary  repeat offset=" + offset + ", getSW1=" + getSW1 + ",getSW2=" + getSW2);
                if (getSW1 == (byte) 0x90 && getSW2 == (byte) 0x00) {
                    AddLine(" readBinary sub 144,0 ");
                    response = processResponse(relResp,(int) pRespLen[0]);
                } else if (relResp != null && relResp.length > 0) response = processResponse(relResp,(int) pRespLen[0]);

            } else if (relResp != null && relResp.length > 0) response = processResponse(relResp,(int) pRespLen[0]);
        }
        return response;
    }

    /**
     * Joins two arrays into a new one, array1 first. When either is null the other array itself is
     * returned, not a copy, and two nulls give null. Example: lengths 253 and 94 give a 347-byte
     * array.
     */
    public static byte[] mergeByteArrays(byte[] array1, byte[] array2) {
        if (array1 == null) return array2;

        if (array2 == null) return array1;
        byte[] result = new byte[array1.length + array2.length];
        int idx = 0;
        for (int a1 = 0; a1 < array1.length; a1++, idx++) {
            result[idx] = array1[a1];
        }
        for (int a2 = 0; a2 < array2.length; a2++, idx++) {
            result[idx] = array2[a2];
        }
        return result;
    }

    /**
     * Copies the first iLen - 2 chars of response into bytes, dropping the last two. An iLen below
     * 2 gives a negative size and throws NegativeArraySizeException.
     */
    protected byte[] processResponse(char[] response,int iLen) {
        byte[] result = new byte[iLen-2];
        for (int c = 0; c < result.length; c++) result[c] = (byte) response[c];
        return result;
    }


    /**
     * Copies the first iLen bytes of the reply buffer into a new array of that length. iLen 0
     * gives an empty array, and an iLen beyond the buffer throws ArrayIndexOutOfBoundsException.
     */
    protected byte[] processResponse(byte[] response,int iLen) {

        byte[] result = new byte[iLen];
        for (int c = 0; c < result.length; c++) result[c] = (byte) response[c];
        return result;
    }


    /**
     * Selects the application, then reads the two UAE files in order. An exception is logged and
     * skips the reads still pending.
     */
    private void UAEReadData(int iSlot) {
        try {
            if (UAESelectApplication(iSlot)) {
                UAEReadIDN_CN(iSlot);
                UAEReadCardHolderPersonalData(iSlot);
            } else {
                AddLine("Failed select application");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AddLine("ReadData error2=" + ex.getMessage());
        }
    }

    // Checks the card and reads the personal data.
    private void KuwaitiReadData(int iSlot) {
        try {
            // Success leaves the parsed data in kData. Failures and exceptions are only logged, so
            // kData keeps whatever it held before, and DisplayCardData then uses that value.
            if (KuwaitiReadMPCOSData(iSlot)) {
                AddLine("Read success");
                LogConst.logMsg(this, TAG, "KuwaitiReadData CardType CardTypeKuwait Read success", "info");

            } else {
                AddLine("Failed reading Data");
                LogConst.logMsg(this, TAG, "KuwaitiReadData CardType CardTypeKuwait Failed reading Data", "info");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AddLine("ReadData error2=" + ex.toString());
            LogConst.logMsg(this, TAG, "KuwaitiReadData CardType CardTypeKuwait " + ex.getMessage(), "Exception");
        }
    }

    /**
     * Identifies the card from its ATR, selects its application and files, reads the main file and
     * a second file, and parses both into kData. It returns false when the ATR is missing, matches
     * neither pattern, or the main file cannot be read. A missing second file still gives true,
     * with Data2 null. Only the file reads decide the result; the status words of the selects are
     * not checked.
     */
    protected boolean KuwaitiReadMPCOSData(int iSlot) throws Exception {
        byte[] relResp = new byte[512];
        final short[] pRespLen = new short[1];
        final short[] pSW = new short[1];

        LogConst.logMsg(this, TAG, "KuwaitiReadMPCOSData ATRData=" + ATRData.length + " ", "info");

        // An ATRData of length 1 is treated as having no ATR.
        if (ATRData == null || ATRData.length == 1) {
            LogConst.logMsg(this, TAG, "KuwaitiReadMPCOSData Could not read ATR", "info");
            AddLine("Could not read ATR");
            return false;
        }
        String ATRStr = Converter.BytesToHexString(ATRData, ATRLength);
        AddLine("ATR = " + ATRStr);
        LogConst.logMsg(this, TAG, "KuwaitiReadMPCOSData ATR = " + ATRStr, "info");

        // matches() must cover the whole ATR string, and CASE_INSENSITIVE accepts the hex digits
        // in either case. A match on this first pattern sends one application select and reads the
        // card with isV3 false.
        String pattV3String = "3b6a00008065a201+(42|45|47|48)+013d72d643";
        Pattern patt = Pattern.compile(pattV3String, Pattern.CASE_INSENSITIVE);
        boolean isV3 = false;
        byte[] command = null;
        LogConst.logMsg(this, TAG, "KuwaitiReadMPCOSData patt.matcher(ATRStr).matches()=" + patt.matcher(ATRStr).matches(), "info");

        if (patt.matcher(ATRStr).matches()) {
            command = new byte[]{0x00, (byte) 0xA4, 0x04, 0x00, 0x10, (byte) 0xA0, 0x00, 0x00, 0x00, 0x18, 0x30, 0x03, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
            EmpPad.Sim_Apdu((byte) iSlot, command, (short) command.length, relResp, pRespLen, pSW);
        } else {
            // Only an ATR that matches this second pattern sets isV3. That flag changes the file
            // selection and the read loop in KuwaitiReadCardFile.
            pattV3String = "3B7F960000803180655{1}(2|5|7|8){1}850300EF124140829000";
            patt = Pattern.compile(pattV3String, Pattern.CASE_INSENSITIVE);

            if (patt.matcher(ATRStr).matches()) {
                command = new byte[]{0x00, (byte) 0xA4, 0x04, 0x00, 0x0C, (byte) 0xA0, 0x00, 0x00, 0x00, 0x18, 0x40, 0x00, 0x00, 0x01, 0x63, 0x42, 0x00};
                EmpPad.Sim_Apdu((byte) iSlot, command, (short) command.length, relResp, pRespLen, pSW);
                isV3 = true;
            } else {
                LogConst.logMsg(this, TAG, "KuwaitiReadMPCOSData Invalid Card", "info");
                AddLine("Invalid Card");
                return false;
            }
        }

// Master File
        byte[] mfFile = new byte[]{0x00, (byte) 0xA4, 0x00, 0x0C, 0x02, (byte) 63, 00};

        byte[] file1 = new byte[]{0x00, (byte) 0xA4, 0x01, 0x00, 0x02, (byte) 2, 00};

        byte[] file2 = new byte[]{(byte) 00, (byte) 0xA4, 0x02, 0x00, 0x02, (byte) 2, 2};

// V3 File
        byte[] file3 = new byte[]{(byte) 00, (byte) 0xA4, 0x08, 0x00, 0x04, (byte) 2, 00, (byte) 2, (byte) 2};
        LogConst.logMsg(this, TAG, "KuwaitiReadMPCOSData V3Card=" + isV3, "info");

        // V3 cards select the data file with one command; the others send three selects in the
        // order shown before the first read.
        if (isV3) {
            try {
                LogConst.logMsg(this, TAG, "KuwaitiReadMPCOSData = 1", "info");
                EmpPad.Sim_Apdu((byte) iSlot, file3, (short) file3.length, relResp, pRespLen, pSW);
            } catch (Exception ex) {
                LogConst.logMsg(this, TAG, "KuwaitiReadMPCOSData EXCEPTION=" + ex.getMessage(), "Exception");
            }
        } else {
            EmpPad.Sim_Apdu((byte) iSlot, mfFile, (short) mfFile.length, relResp, pRespLen, pSW);
            EmpPad.Sim_Apdu((byte) iSlot, file1, (short) file1.length, relResp, pRespLen, pSW);
            EmpPad.Sim_Apdu((byte) iSlot, file2, (short) file2.length, relResp, pRespLen, pSW);
        }

        byte[] Data = null;
        try {
            // For non-V3 cards the main file is read as 611 bytes. For V3 cards the size comes
            // from the card, and 0x18 is the length byte of the size query. A null result ends the
            // read with false.
            Data = KuwaitiReadCardFile(isV3, 611, (byte) 0x18, iSlot);
        } catch (Exception ex) {
            LogConst.logMsg(this, TAG, "KuwaitiReadMPCOSData EXCEPTION=" + ex.getMessage(), "Exception");
        }
        if (Data == null) {
            LogConst.logMsg(this, TAG, "KuwaitiReadMPCOSData Data = null", "info");
            AddLine("Data = null");
            return false;
        }

        // The select is sent again with its last byte changed from 2 to 3 before the second file
        // is read.
        if (isV3) {
            file3[8] = (byte) 3;
            EmpPad.Sim_Apdu((byte) iSlot, file3, (short) file3.length, relResp, pRespLen, pSW);
        } else {
            file2[6] = (byte) 3;
            EmpPad.Sim_Apdu((byte) iSlot, file2, (short) file2.length, relResp, pRespLen, pSW);
        }

        // On non-V3 cards the second file is 306 bytes, which is exactly where Sponsor ends in
        // KuwaitiParseReadData. An exception from this call is not caught in this method and goes
        // on to KuwaitiReadData.
        byte[] Data2 = KuwaitiReadCardFile(isV3, 306, (byte) 0x15, iSlot);

        if (Data2 == null) {
            AddLine("Data2 = null");
            LogConst.logMsg(this, TAG, "KuwaitiReadMPCOSData Data2 = null", "info");
        } else {
            LogConst.logMsg(this, TAG, "KuwaitiReadMPCOSData Data2.length = " + Data2.length, "info");
            AddLine("Data2.length = " + Data2.length);
        }
        AddLine("Data.length = " + Data.length);

        LogConst.logMsg(this, TAG, "KuwaitiReadCardFile Data.length = " + Data.length, "info");
        kData = this.KuwaitiParseReadData(Data, Data2);
        LogConst.logMsg(this, TAG, "KuwaitiReadMPCOSData Read Data done" + Data.length, "info");
        AddLine("Read Data done");
        return true;
    }

    /**
     * Reads a whole file in chunks of at most 252 bytes and merges the replies; any failed send
     * returns null and drops what was already read. For V3 cards it first asks the card for the
     * file size; otherwise it uses iFileSize. The offset argument is only the length byte of that
     * size query, not a file offset.
     */
    private byte[] KuwaitiReadCardFile(boolean isV3, Integer iFileSize, byte offset, int iSlot) {

        byte[] relResp = new byte[512];
        final short[] pRespLen = new short[1];
        final short[] pSW = new short[1];

        Integer TotalLength = 0;

        LogConst.logMsg(this, TAG, "KuwaitiReadCardFile = 1", "info");
        if (isV3) {
            AddLine("V3Card");
            LogConst.logMsg(this, TAG, "KuwaitiReadCardFile = 2", "info");
            byte[] response = new byte[256];


            byte[] file3 = null;
            int iresult = 0;
            try {
                // The size query ends with the offset argument as its length byte.
                file3 = new byte[]{(byte) 0x00, (byte) 0xC0, 0x00, 0x00, 0x00};
                file3[4] = (byte) offset;
                LogConst.logMsg(this, TAG, "KuwaitiReadCardFile sizeByte  " + (int) offset, "info");

                LogConst.logMsg(this, TAG, "KuwaitiReadCardFile APDU  " + new Gson().toJson(file3), "info");
                LogConst.logMsg(this, TAG, "KuwaitiReadCardFile Revlen  " + new Gson().toJson(pRespLen), "info");
                LogConst.logMsg(this, TAG, "KuwaitiReadCardFile devNumber  " + iSlot, "info");
                LogConst.logMsg(this, TAG, "KuwaitiReadCardFile SW  " + new Gson().toJson(pSW), "info");

                iresult = EmpPad.Sim_Apdu((byte) iSlot, file3, (short) file3.length, response, pRespLen, pSW);
                LogConst.logMsg(this, TAG, "KuwaitiReadCardFile response=  " + new Gson().toJson(response), "info");
                LogConst.logMsg(this, TAG, "KuwaitiReadCardFile iresult=  " + iresult, "info");

            } catch (Exception ex) {
                LogConst.logMsg(this, TAG, "KuwaitiReadCardFile EXCEPTION=" + ex.getMessage(), "Exception");
            }

            // A failed size query returns null, so the caller treats the file as unreadable.
            if (iresult != 0) {
                AddLine(" KuwaitiReadCardFile error, receive info: " + Converter.BytesToHexString(relResp, pRespLen[0])
                        + ", Revlen=" + pRespLen[0] + ", SW=" + pSW[0]);
                LogConst.logMsg(this, TAG, "KuwaitiReadCardFile  error, receive info: " + Converter.BytesToHexString(relResp, pRespLen[0])
                        + ", Revlen=" + pRespLen[0] + ", SW=" + pSW[0], "info");
                return null;
            } else {
                LogConst.logMsg(this, TAG, "KuwaitiReadCardFile  receive info: " + Converter.BytesToHexString(relResp, pRespLen[0])
                        + ", Revlen=" + pRespLen[0] + ", SW=" + pSW[0], "info");

                AddLine(" KuwaitiReadCardFile sent ok, receive info: " + Converter.BytesToHexString(relResp, pRespLen[0])
                        + ", Revlen=" + pRespLen[0] + ", SW=" + pSW[0]);
            }

            LogConst.logMsg(this, TAG, "KuwaitiReadCardFile Size Result=" + Utilities.bytesToHex(response), "info");
            AddLine("Size Result =" + Utilities.bytesToHex(response));

            if (response.length < 2) {
                return null;
            }
            // The total length is taken big-endian from bytes 4 and 5 of the reply (62 L 80 02
            // size), as IdFormActivity reads it. For example, 0x02 and 0x63 give 2 * 256 + 99 =
            // 611. iFileSize is not used on this path.
            TotalLength = ((response[4] & 0xFF) * 256) + (response[5] & 0xFF);
        } else {
            // Non-V3 files have the fixed size the caller passes: 611 for the main file and 306
            // for the second.
            TotalLength = iFileSize;
        }

        AddLine("TotalLength=" + TotalLength.toString());
        Integer LeftToRead;
        Integer offsetV3;
        Integer LoopSize;
        String offSetStr;
        String loopSizeStr;
        byte[] readFile;
        byte[] ResultData = null;

        offsetV3 = 0;
        LoopSize = 0;
        offSetStr = Integer.toHexString(offsetV3);
        offSetStr = Utilities.AdjustToFourCharacters(offSetStr);
        // For a 611-byte non-V3 file the chunks are 252, 252 and 107 bytes (hex lengths fc, fc and
        // 6b) at offsets 0, 63 and 126, because non-V3 offsets advance by LoopSize / 4. A V3 file
        // of the same size is read at offsets 0, 252 and 504.
        LeftToRead = TotalLength;
        while (LeftToRead > 0) {
            AddLine("Loop LeftToRead=" + LeftToRead.toString());
            LogConst.logMsg(this, TAG, "KuwaitiReadCardFile Loop LeftToRead=" + LeftToRead.toString(), "info");
            if (LeftToRead > 252)
                LoopSize = 252;
            else LoopSize = LeftToRead;

            loopSizeStr = Integer.toHexString(LoopSize);

            // An odd-length hex string gets a leading zero so it forms whole bytes; for example 15
            // becomes 0f. Values up to 252 always fit in one byte.
            if (loopSizeStr.length() % 2 == 1)
                loopSizeStr = "0" + loopSizeStr;

            // The chunk command is built as hex text from 00B0, the offset text from
            // AdjustToFourCharacters and the chunk length, then converted to bytes.
            readFile = Utilities.hexStringToByteArray("00B0" + offSetStr + loopSizeStr);
            int iResult = EmpPad.Sim_Apdu((byte) iSlot, readFile, (short) readFile.length, relResp, pRespLen, pSW);

            if (iResult == 0) {
                AddLine("Read Chunk=00B0" + offSetStr + loopSizeStr);
                LogConst.logMsg(this, TAG, "KuwaitiReadCardFile Read Chunk=00B0" + offSetStr + loopSizeStr, "info");
                AddLine("Result.length=" + readFile.length);
                LogConst.logMsg(this, TAG, "KuwaitiReadCardFile Result.length=" + readFile.length, "info");
                // Each chunk is trimmed to pRespLen bytes before merging. LeftToRead drops by the
                // requested size, not the received one, so a short reply does not add loop passes.
                ResultData = Utilities.mergeByteArrays(ResultData, processResponse(relResp, (int) pRespLen[0]));
                LeftToRead -= LoopSize;
                if (!isV3)
                    offsetV3 += (LoopSize / 4);
                else offsetV3 += (LoopSize);

                offSetStr = Integer.toHexString(offsetV3);
                offSetStr = Utilities.AdjustToFourCharacters(offSetStr);
            } else {
                return null;
            }
        }
        return ResultData;

    }

    /**
     * Cuts the main file into fixed-width fields, each converted from hex to text by
     * HexStringToUTF8String. Data holds two hex characters per byte, so every width is doubled:
     * CivilID takes characters 0 to 24, ATitle 24 to 64, and ArabicName1 starts at byte 32. A
     * field is set only if it fits wholly in Data. Any exception is logged, and the partly filled
     * object is returned.
     */
    private KuwaitiData KuwaitiParseReadData(byte[] DataByte, byte[] DataByte2) {

        Integer TempIndex;
        Integer FieldLength;
        String Data;
        String Data2;

        KuwaitiData data = new KuwaitiData();
        try {

            Data = Utilities.bytesToHex(DataByte);
            Data2 = DataByte2 == null ? "" : Utilities.bytesToHex(DataByte2);
            TempIndex = 0;
            FieldLength = 12;

            LogConst.logMsg(this, TAG, "KuwaitiParseReadData Data.length() =  " + Data.length(), "info");

            // With 611 bytes read (1222 hex characters), every field through TEL fits, since TEL
            // ends at byte 608. EMAILADDRESS and ADDITIONAL need bytes up to 828 and stay null,
            // and Extra is not set.
            if (TempIndex + FieldLength * 2 <= Data.length()) {
                data.CivilID = Data.substring(TempIndex, TempIndex + FieldLength * 2);
                data.CivilID = Utilities.HexStringToUTF8String(data.CivilID);
            }

            TempIndex += FieldLength * 2;
            FieldLength = 20;
            if (TempIndex + FieldLength * 2 <= Data.length()) {
                data.ATitle = Data.substring(TempIndex, TempIndex + FieldLength * 2);
                data.ATitle = Utilities.HexStringToUTF8String(data.ATitle);
            }

            TempIndex += FieldLength * 2;
            FieldLength = 40;
            if (TempIndex + FieldLength * 2 <= Data.length()) {
                data.ArabicName1 = Data.substring(TempIndex, TempIndex + FieldLength * 2);
                data.ArabicName1 = Utilities.HexStringToUTF8String(data.ArabicName1);
            }

            TempIndex += FieldLength * 2;
            FieldLength = 40;
            if (TempIndex + FieldLength * 2 <= Data.length()) {
                data.ArabicName2 = Data.substring(TempIndex, TempIndex + FieldLength * 2);
                data.ArabicName2 = Utilities.HexStringToUTF8String(data.ArabicName2);
            }

            TempIndex += FieldLength * 2;
            FieldLength = 40;
            if (TempIndex + FieldLength * 2 <= Data.length()) {
                data.ArabicName3 = Data.substring(TempIndex, TempIndex + FieldLength * 2);
                data.ArabicName3 = Utilities.HexStringToUTF8String(data.ArabicName3);
            }

            TempIndex += FieldLength * 2;
            FieldLength = 40;
            if (TempIndex + FieldLength * 2 <= Data.length()) {
                data.ArabicName4 = Data.substring(TempIndex, TempIndex + FieldLength * 2);
                data.ArabicName4 = Utilities.HexStringToUTF8String(data.ArabicName4);
            }

            TempIndex += FieldLength * 2;
            FieldLength = 20;
            if (TempIndex + FieldLength * 2 <= Data.length()) {
                data.EnglishName1 = Data.substring(TempIndex, TempIndex + FieldLength * 2);
                data.EnglishName1 = Utilities.HexStringToUTF8String(data.EnglishName1);
            }

            TempIndex += FieldLength * 2;
            FieldLength = 20;
            if (TempIndex + FieldLength * 2 <= Data.length()) {
                data.EnglishName2 = Data.substring(TempIndex, TempIndex + FieldLength * 2);
                data.EnglishName2 = Utilities.HexStringToUTF8String(data.EnglishName2);
            }

            TempIndex += FieldLength * 2;
            FieldLength = 20;
            if (TempIndex + FieldLength * 2 <= Data.length()) {
                data.EnglishName3 = Data.substring(TempIndex, TempIndex + FieldLength * 2);
                data.EnglishName3 = Utilities.HexStringToUTF8String(data.EnglishName3);
            }

            TempIndex += FieldLength * 2;
            FieldLength = 20;
            if (TempIndex + FieldLength * 2 <= Data.length()) {
                data.EnglishName4 = Data.substring(TempIndex, TempIndex + FieldLength * 2);
                data.EnglishName4 = Utilities.HexStringToUTF8String(data.EnglishName4);
            }

            TempIndex += FieldLength * 2;
            FieldLength = 8;

            if (TempIndex + FieldLength * 2 <= Data.length()) {
                data.ArabicSex = Data.substring(TempIndex, TempIndex + FieldLength * 2);
                data.ArabicSex = Utilities.HexStringToUTF8String(data.ArabicSex);
            }

            TempIndex += FieldLength * 2;
            FieldLength = 1;
            if (TempIndex + FieldLength * 2 <= Data.length()) {
                data.sex = Data.substring(TempIndex, TempIndex + FieldLength * 2);
                data.sex = Utilities.HexStringToUTF8String(data.sex);
            }

            TempIndex += FieldLength * 2;
            FieldLength = 32;
            if (TempIndex + FieldLength * 2 <= Data.length()) {
                data.Nat = Data.substring(TempIndex, TempIndex + FieldLength * 2);
                data.Nat = Utilities.HexStringToUTF8String(data.Nat);
            }

            TempIndex += FieldLength * 2;
            FieldLength = 3;
            if (TempIndex + FieldLength * 2 <= Data.length()) {
                data.NatCode = Data.substring(TempIndex, TempIndex + FieldLength * 2);
                data.NatCode = Utilities.HexStringToUTF8String(data.NatCode);
            }

            TempIndex += FieldLength * 2;
            FieldLength = 8;

            if (TempIndex + FieldLength * 2 <= Data.length()) {
                data.Bday = Data.substring(TempIndex, TempIndex + FieldLength * 2);
                data.Bday = Utilities.HexStringToUTF8String(data.Bday);
            }

            TempIndex += FieldLength * 2;
            FieldLength = 8;
            if (TempIndex + FieldLength * 2 <= Data.length()) {
                data.CardIssueDate = Data.substring(TempIndex, TempIndex + FieldLength * 2);
                data.CardIssueDate = Utilities.HexStringToUTF8String(data.CardIssueDate);
            }

            TempIndex += FieldLength * 2;
            FieldLength = 8;
            if (TempIndex + FieldLength * 2 <= Data.length()) {
                data.CardExpiryDate = Data.substring(TempIndex, TempIndex + FieldLength * 2);
                data.CardExpiryDate = Utilities.HexStringToUTF8String(data.CardExpiryDate);
            }

            TempIndex += FieldLength * 2;
            FieldLength = 9;
            if (TempIndex + FieldLength * 2 <= Data.length()) {
                data.DocumentNo = Data.substring(TempIndex, TempIndex + FieldLength * 2);
                data.DocumentNo = Utilities.HexStringToUTF8String(data.DocumentNo);
            }

            TempIndex += FieldLength * 2;
            FieldLength = 10;
            if (TempIndex + FieldLength * 2 <= Data.length()) {
                data.SerialNumber = Data.substring(TempIndex, TempIndex + FieldLength * 2);
                data.SerialNumber = Utilities.HexStringToUTF8String(data.SerialNumber);
            }

            TempIndex += FieldLength * 2;
            FieldLength = 9;
            if (TempIndex + FieldLength * 2 <= Data.length()) {
                data.MOIRef = Data.substring(TempIndex, TempIndex + FieldLength * 2);
                data.MOIRef = Utilities.HexStringToUTF8String(data.MOIRef);
            }

            TempIndex += FieldLength * 2;
            FieldLength = 8;
            if (TempIndex + FieldLength * 2 <= Data.length()) {
                data.MOIIndc = Data.substring(TempIndex, TempIndex + FieldLength * 2);
                data.MOIIndc = Utilities.HexStringToUTF8String(data.MOIIndc);
            }

            TempIndex += FieldLength * 2;
            FieldLength = 8;
            if (TempIndex + FieldLength * 2 <= Data.length()) {
                data.UnCode = Data.substring(TempIndex, TempIndex + FieldLength * 2);
                data.UnCode = Utilities.HexStringToUTF8String(data.UnCode);
            }

            TempIndex += FieldLength * 2;
            FieldLength = 40;
            if (TempIndex + FieldLength * 2 <= Data.length()) {
                data.Dest = Data.substring(TempIndex, TempIndex + FieldLength * 2);
                data.Dest = Utilities.HexStringToUTF8String(data.Dest);
            }

            TempIndex += FieldLength * 2;
            FieldLength = 6;
            if (TempIndex + FieldLength * 2 <= Data.length()) {
                data.block = Data.substring(TempIndex, TempIndex + FieldLength * 2);
                data.block = Utilities.HexStringToUTF8String(data.block);
            }

            TempIndex += FieldLength * 2;
            FieldLength = 76;
            if (TempIndex + FieldLength * 2 <= Data.length()) {
                data.Street = Data.substring(TempIndex, TempIndex + FieldLength * 2);
                data.Street = Utilities.HexStringToUTF8String(data.Street);
            }

            TempIndex += FieldLength * 2;
            FieldLength = 12;
            if (TempIndex + FieldLength * 2 <= Data.length()) {
                data.Plot = Data.substring(TempIndex, TempIndex + FieldLength * 2);
                data.Plot = Utilities.HexStringToUTF8String(data.Plot);
            }

            TempIndex += FieldLength * 2;
            FieldLength = 20;
            if (TempIndex + FieldLength * 2 <= Data.length()) {
                data.UnitTyp = Data.substring(TempIndex, TempIndex + FieldLength * 2);
                data.UnitTyp = Utilities.HexStringToUTF8String(data.UnitTyp);
            }

            TempIndex += FieldLength * 2;
            FieldLength = 10;
            if (TempIndex + FieldLength * 2 <= Data.length()) {
                data.UnitNo = Data.substring(TempIndex, TempIndex + FieldLength * 2);
                data.UnitNo = Utilities.HexStringToUTF8String(data.UnitNo);
            }

            TempIndex += FieldLength * 2;
            FieldLength = 10;
            if (TempIndex + FieldLength * 2 <= Data.length()) {
                data.Floor = Data.substring(TempIndex, TempIndex + FieldLength * 2);
                data.Floor = Utilities.HexStringToUTF8String(data.Floor);
            }

            TempIndex += FieldLength * 2;
            FieldLength = 10;
            if (TempIndex + FieldLength * 2 <= Data.length()) {
                data.BloodType = Data.substring(TempIndex, TempIndex + FieldLength * 2);
                data.BloodType = Utilities.HexStringToUTF8String(data.BloodType);
            }

            TempIndex += FieldLength * 2;
            FieldLength = 24;
            if (TempIndex + FieldLength * 2 <= Data.length()) {
                data.GuardianCivilIDNO = Data.substring(TempIndex, TempIndex + FieldLength * 2);
                data.GuardianCivilIDNO = Utilities.HexStringToUTF8String(data.GuardianCivilIDNO);
            }

            TempIndex += FieldLength * 2;
            FieldLength = 16;
            if (TempIndex + FieldLength * 2 <= Data.length()) {
                data.TEL = Data.substring(TempIndex, TempIndex + FieldLength * 2);
                data.TEL = Utilities.HexStringToUTF8String(data.TEL);
            }

            TempIndex += FieldLength * 2;
            FieldLength = 100;
            if (TempIndex + FieldLength * 2 <= Data.length()) {
                data.EMAILADDRESS = Data.substring(TempIndex, TempIndex + FieldLength * 2);
                data.EMAILADDRESS = Utilities.HexStringToUTF8String(data.EMAILADDRESS);
            }

            TempIndex += FieldLength * 2;
            FieldLength = 120;
            if (TempIndex + FieldLength * 2 <= Data.length()) {
                data.ADDITIONAL = Data.substring(TempIndex, TempIndex + FieldLength * 2);
                data.ADDITIONAL = Utilities.HexStringToUTF8String(data.ADDITIONAL);
            }


            TempIndex += FieldLength * 2;
            // Extra takes whatever follows ADDITIONAL, from byte 828 onward.
            if (TempIndex < Data.length()) {
                data.Extra = Data.substring(TempIndex, Data.length());
                data.Extra = Utilities.HexStringToUTF8String(data.Extra);
            }


            LogConst.logMsg(this, TAG, "KuwaitiParseReadData DataByte2 =  " + DataByte2, "info");
            // The second file holds TEL2 in its first 8 bytes. The two skips add 16 and 100 to the
            // hex index, passing 116 characters (58 bytes). VisaType then takes bytes 66 to 186
            // and Sponsor bytes 186 to 306, which is the full 306-byte file read on non-V3 cards.
            if (DataByte2 != null) {
                TempIndex = 0;
                FieldLength = 8;
                if (TempIndex + FieldLength * 2 <= Data2.length()) {
                    data.TEL2 = Data2.substring(TempIndex, TempIndex + FieldLength * 2);
                    data.TEL2 = Utilities.HexStringToUTF8String(data.TEL2);
                }

                TempIndex += FieldLength * 2;
                TempIndex += 16;
                TempIndex += 100;
                FieldLength = 120;

                if (TempIndex + FieldLength * 2 <= Data2.length()) {
                    data.VisaType = Data2.substring(TempIndex, TempIndex + FieldLength * 2);
                    data.VisaType = Utilities.HexStringToUTF8String(data.VisaType);
                }

                TempIndex += FieldLength * 2;
                FieldLength = 120;
                if (TempIndex + FieldLength * 2 <= Data2.length()) {
                    data.Sponsor = Data2.substring(TempIndex, TempIndex + FieldLength * 2);
                    data.Sponsor = Utilities.HexStringToUTF8String(data.Sponsor);
                }

            }
        } catch (Exception ex) {
            AddLine(ex.getMessage());
            LogConst.logMsg(this, TAG, "KuwaitiParseReadData EXCEPTION = " + ex.getMessage(), "Exception");
        }
        return data;
    }

    /**
     * Returns a text summary of the Kuwaiti card for the log and stores the card as a clsIdForm.
     * The save and the getForm refresh are posted to the UI thread, because this runs on the read
     * thread and getForm changes views. Unlike the UAE path it saves only to the job folder; the
     * public copy is made later by validationIdForm or the OK button.
     */
    private String KuwaitiGetPersonalData(KuwaitiData data) {

        String ss = " CivilID =" + data.CivilID + "\n";
        ss += " Arabic Name1=" + data.ArabicName1 + "\n";
        ss += " Arabic Name2=" + data.ArabicName2 + "\n";
        ss += " Arabic Name3=" + data.ArabicName3 + "\n";
        ss += " Arabic Name4=" + data.ArabicName4 + "\n";
        ss += " EnglishName1=" + data.EnglishName1 + "\n";
        ss += " EnglishName2=" + data.EnglishName2 + "\n";
        ss += " EnglishName3=" + data.EnglishName3 + "\n";
        ss += " EnglishName4=" + data.EnglishName4 + "\n";
        ss += " CardIssueDate=" + data.CardIssueDate + "\n";
        ss += " CardExpiryDate=" + data.CardExpiryDate + "\n";
        ss += " SerialNumber=" + data.SerialNumber + "\n";
        ss += " DOB=" + data.Bday + "\n";
        ss += " MOIRef=" + data.MOIRef + "\n";
        ss += "Extra = " + data.Extra + "\n";
        ss += "Serial = " + data.VisaSerial + "\n";
        ss += "VisaType = " + data.VisaType + "\n";
        ss += "Sponsor = " + data.Sponsor + "\n";
        ss += "Tel = " + data.TEL + "\n";
        ss += "Tel2 = " + data.TEL2 + "\n";

        // Stored as IdFormActivity stores a Kuwaiti card, with the residency article worked out as it does.
        final clsIdForm form = new clsIdForm(data.CivilID, data.ATitle, data.ArabicName1, data.ArabicName2, data.ArabicName3,
                data.ArabicName4, data.EnglishName1, data.EnglishName2, data.EnglishName3, data.EnglishName4, data.ArabicSex,
                data.sex, data.NatCode, data.Nat, data.Bday, data.CardIssueDate, data.CardExpiryDate, data.DocumentNo,
                data.SerialNumber, data.MOIRef, data.MOIIndc, data.UnCode, data.Dest, data.block, data.Street, data.Plot,
                data.UnitTyp, data.UnitNo, data.Floor, data.Extra, data.VisaSerial, data.VisaType, data.Sponsor, IdFormActivity.residencyArticle(data),
                data.BloodType, data.GuardianCivilIDNO, data.TEL, data.EMAILADDRESS, data.ADDITIONAL, data.TEL2);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DataBaseManager.save(DeviceNVSIdFormActivity.this, NameTableDataBase.getUrlJobFolder(DeviceNVSIdFormActivity.this, selectedId), "form_id", new Gson().toJson(form));
                getForm();
            }
        });


        return ss;
    }

    /**
     * Logs kData; KuwaitiGetPersonalData stores it as the job's form.
     */
    private void KuwaitiDisplayCardData() {

        // A null kData means no card has been parsed in this activity yet, and nothing is saved.
        if (kData == null) {
            AddLine("Data not ready");
            LogConst.logMsg(this, TAG, "KuwaitiDisplayCardData CardType CardTypeKuwait Data not ready", "info");
        } else {
            AddLine(KuwaitiGetPersonalData(kData));
            LogConst.logMsg(this, TAG, "KuwaitiDisplayCardData CardType CardTypeKuwait Data" + kData, "info");
        }
    }

    /**
     * Sends the read down the path for CardType; the constants differ, so at most one of the two
     * ifs runs. The UAE path reads and then parses here, while the Kuwaiti path parses inside
     * KuwaitiReadMPCOSData.
     */
    private void ReadCardData(int iSlot) {
        if (CardType == CardTypeUAE) {
            UAEReadData(iSlot);
            UAEParseReadData();
        }
        if (CardType == CardTypeKuwait) {
            LogConst.logMsg(this, TAG, "ReadCardData", "info");
            KuwaitiReadData(iSlot);
        }
    }

    /**
     * Turns the parsed data for CardType into a stored form and logs its summary. It must follow
     * ReadCardData on the same thread, since it uses the uData or kData that call left.
     */
    private void DisplayCardData() {
        if (CardType == CardTypeUAE) {
            UAEDisplayCardData();
        }
        if (CardType == CardTypeKuwait) {
            LogConst.logMsg(this, TAG, "DisplayCardData", "info");
            KuwaitiDisplayCardData();
        }
    }

}
