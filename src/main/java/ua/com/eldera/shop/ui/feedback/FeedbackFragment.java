/*
 * Binds the feedback form to a FeedbackFormPresenter that survives recreation through
 * PresenterManager. The presenter is bound in onResume and released in onPause, and it calls back
 * through the show* methods with departments, reasons and custom fields. Each edit in a text field
 * or radio group writes straight into the presenter. Send runs a local check first and asks the
 * presenter to send only when every field passes.
 */
package ua.com.eldera.shop.ui.feedback;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.managers.PresenterManager;
import ua.com.eldera.shop.model.dto.FeedbackDepartment;
import ua.com.eldera.shop.ui.base.BaseMvpFragment;
import ua.com.eldera.shop.utils.Utils;

/**
 * Feedback form with department, reason, custom fields, message, name and email. Form state lives
 * in FeedbackFormPresenter so it outlasts view recreation.
 */
public class FeedbackFragment extends BaseMvpFragment implements FeedbackMvpView {

    @BindView(R.id.rg_feedback_department)
    RadioGroup vFeedbackDepartmentGroup;
    @BindView(R.id.ll_departments)
    LinearLayout vDepartmentsLayout;
    @BindView(R.id.rg_feedback_reasons)
    RadioGroup vFeedbackReasonsGroup;
    @BindView(R.id.ll_reasons)
    LinearLayout vReasonsLayout;
    @BindView(R.id.ll_custom_fields)
    LinearLayout vCustomFieldsLayout;
    @BindView(R.id.rv_custom_fields)
    RecyclerView vCustomFieldsList;
    @BindView(R.id.et_message)
    MaterialEditText vMessage;
    @BindView(R.id.et_name)
    MaterialEditText vName;
    @BindView(R.id.et_email)
    MaterialEditText vEmail;

    private FeedbackFormPresenter mPresenter;
    private FeedbackCustomFieldsAdapter mFeedbackCustomFieldsAdapter;

    @Override
    public void onCreate(final @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns null when there is no saved state or nothing was stored, and a new presenter is
        // made in that case.
        mPresenter = (FeedbackFormPresenter) PresenterManager.getInstance().restorePresenter(savedInstanceState);
        if (mPresenter == null) {
            mPresenter = new FeedbackFormPresenter();
            // if user logged in, get default values for feedback's fio and email
            if (App.DATA_MANAGER.isUserLogged()) {
                // Defaults are filled only into a new presenter, so a restored presenter keeps
                // whatever the user had typed.
                mPresenter.setName(App.DATA_MANAGER.getUser().getTitle());
                mPresenter.setEmail(App.DATA_MANAGER.getUser().getEmail());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feedback, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is rebuilt with each new view, and its values come back later through
        // showCustomFields.
        mFeedbackCustomFieldsAdapter = new FeedbackCustomFieldsAdapter();
        vCustomFieldsList.setFocusable(false);
        vCustomFieldsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With nested scrolling off, the list scrolls along with its outer container instead of
        // scrolling on its own.
        vCustomFieldsList.setNestedScrollingEnabled(false);
        vCustomFieldsList.setAdapter(mFeedbackCustomFieldsAdapter);
        mFeedbackCustomFieldsAdapter.setValueListener(new FeedbackCustomFieldsAdapter.FieldValueListener() {
            @Override
            public void onValueChanged(int fieldId, String value) {
                // Each custom field edit is stored in the presenter under the field's id.
                mPresenter.onCustomFieldTextChanged(fieldId, value);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view is bound before load so that the presenter has a view to call back into during
        // loading.
        mPresenter.bindView(this);
        mPresenter.load();
    }

    @Override
    public void onPause() {
        // Unbinding here stops presenter callbacks while the fragment is not in the foreground.
        mPresenter.unbindView();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PresenterManager.getInstance().savePresenter(mPresenter, outState);
    }

    @Override
    public void showFeedbackDepartments(final List<FeedbackDepartment> feedbackDepartments, int selectedDepartmentId) {
        // Clears the group first so that repeated calls rebuild the buttons instead of adding
        // duplicates.
        vFeedbackDepartmentGroup.removeAllViews();
        for (FeedbackDepartment serviceFeedbackReason : feedbackDepartments) {
            AppCompatRadioButton radioButton = Utils.createRadioButton(getActivity(), serviceFeedbackReason.getTitle(), serviceFeedbackReason.getId());
            // The button whose id equals selectedDepartmentId is checked and handed to the
            // presenter directly.
            if (serviceFeedbackReason.getId() == selectedDepartmentId) {
                radioButton.setChecked(true);
                mPresenter.setFeedbackDepartment(serviceFeedbackReason);
            }
            vFeedbackDepartmentGroup.addView(radioButton);
        }
        // The listener depends on each radio button's view id being its department id, since it
        // matches checkedServiceId against getId().
        vFeedbackDepartmentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedServiceId) {
                for (FeedbackDepartment serviceFeedbackReason : feedbackDepartments) {
                    if (serviceFeedbackReason.getId() == checkedServiceId) {
                        mPresenter.setFeedbackDepartment(serviceFeedbackReason);
                        break;
                    }
                }
            }
        });
        vDepartmentsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFeedbackReasons(final List<FeedbackDepartment.Reason> reasons, int selectedReasonId) {
        // A new reason list hides the custom fields until showCustomFields brings them back for
        // the new reason.
        vCustomFieldsLayout.setVisibility(View.GONE);
        vFeedbackReasonsGroup.removeAllViews();
        for (FeedbackDepartment.Reason serviceFeedbackReason : reasons) {
            AppCompatRadioButton radioButton = Utils.createRadioButton(getActivity(), serviceFeedbackReason.getTitle(), serviceFeedbackReason.getId());
            if (serviceFeedbackReason.getId() == selectedReasonId) {
                radioButton.setChecked(true);
                mPresenter.setFeedbackReason(serviceFeedbackReason);
            }
            vFeedbackReasonsGroup.addView(radioButton);
        }
        vFeedbackReasonsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedServiceId) {
                for (FeedbackDepartment.Reason serviceFeedbackReason : reasons) {
                    if (serviceFeedbackReason.getId() == checkedServiceId) {
                        mPresenter.setFeedbackReason(serviceFeedbackReason);
                        break;
                    }
                }
            }
        });

        // show reasons only one time
        if (vReasonsLayout.getVisibility() == View.GONE) {
            Utils.expand(vReasonsLayout);
        }
    }

    @Override
    public void showCustomFields(List<FeedbackDepartment.Reason.CustomField> customFields,
                                 Map<Integer, String> customFieldsFalues) {
        // The adapter receives the fields together with the values already entered, keyed by field
        // id.
        mFeedbackCustomFieldsAdapter.setItems(customFields, customFieldsFalues);

        // setText fires the @OnTextChanged handlers, which write the same values back into the
        // presenter.
        vMessage.setText(mPresenter.getFeedback().getMessage());
        vName.setText(mPresenter.getFeedback().getFio());
        vEmail.setText(mPresenter.getFeedback().getContact());

        // Puts the cursor at the end of the restored message.
        vMessage.setSelection(vMessage.length());

        // show custom fields only one time
        if (vCustomFieldsLayout.getVisibility() == View.GONE) {
            Utils.expand(vCustomFieldsLayout);
        }
    }

    @OnTextChanged(R.id.et_message)
    void onMessageTextChanged() {
        mPresenter.setMessage(vMessage.getText().toString());
    }

    @OnTextChanged(R.id.et_name)
    void onNameTextChanged() {
        mPresenter.setName(vName.getText().toString());
    }

    @OnTextChanged(R.id.et_email)
    void onEmailTextChanged() {
        mPresenter.setEmail(vEmail.getText().toString());
    }

    @OnClick(R.id.b_send)
    void onSend() {
        // Tracking runs only after validation passes and the presenter has been asked to send.
        if (validate()) {
            mPresenter.sendFeedback();
            GtmManager.getInstance().sendEventFeedbackSendClick(
                    mPresenter.getFeedback().getDepartmentId(),
                    mPresenter.getFeedback().getReasonId());
        }
    }

    /**
     * Collects the name of each failing field and marks that field with an error; the custom
     * fields adapter adds its own failures. For example, an empty message and an email without a
     * valid format give ["message", "email"], so the method returns false.
     */
    private boolean validate() {
        List<String> errorFields = new ArrayList<>();
        if (TextUtils.isEmpty(vMessage.getText().toString())) {
            vMessage.setError(getString(R.string.required_field));
            errorFields.add("message");
        }
        if (TextUtils.isEmpty(vName.getText().toString())) {
            vName.setError(getString(R.string.required_field));
            errorFields.add("name");
        }
        if (TextUtils.isEmpty(vEmail.getText().toString())) {
            vEmail.setError(getString(R.string.required_field));
            errorFields.add("email");
        } else if (!Utils.isValid("email", vEmail.getText().toString())) {
            vEmail.setError(getString(R.string.common_error_email));
            errorFields.add("email");
        }
        mFeedbackCustomFieldsAdapter.validate(errorFields);
        return errorFields.size() == 0;
    }

    @Override
    public void feedbackSent() {
        // The thanks screen is opened with the name still shown in the form, which can be read
        // after finish() because the view is not destroyed yet.
        getActivity().finish();
        App.ACTIVITY_MEDIATOR.showFeedbackThanks(getContext(), vName.getText().toString());
    }

    @Override
    public void showErrorSendFeedback(String error) {
        Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
    }
}
