/*
 * Runs the screen where a user writes a comment or a notice about an offer. Each edit, tap and
 * picked file goes to NewCommentViewModel. Its UiState LiveData is drawn back into the views by
 * renderState, and its one-shot events are handled in onUnhandledEvent by navigating, opening a
 * picker or closing the screen. Adding a photo first runs a permission check. The ViewModel then
 * emits TakePhotoEvent or PickImageEvent, the fragment launches the matching chooser, and the
 * returned URIs go back to the ViewModel. Fragment result listeners are set in onCreate and
 * activity launchers in onViewCreated, and finishing posts a "NewCommentFragment" result with the
 * offer id and a status before navigating up.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.new_comment

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.CompoundButton
import android.widget.RatingBar
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.clearFragmentResult
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.di.FeatureFlags
import dagger.hilt.android.AndroidEntryPoint
import app.ui.ext.clearError
import app.ui.ext.getRequiredContext
import app.ui.ext.hideKeyboard
import app.ui.ext.registerPickMultipleMedia
import app.ui.ext.registerRequestPermission
import app.ui.ext.registerStartActivityResult
import app.ui.ext.setErrorRes
import app.ui.ext.setHtmlWithLinks
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.showKeyboard
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentNewCommentBinding
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.NewComment
import ua.com.eldera.shop.ui.auth.AuthViewModel
import ua.com.eldera.shop.ui.base.BaseScreenFragment
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.bonus.infopage.BonusInfoPageFragment
import ua.com.eldera.shop.ui.captcha.CaptchaFragment
import ua.com.eldera.shop.ui.dialogs.NeedPermissionsDialog
import ua.com.eldera.shop.ui.dialogs.new_comment.AddVideoDialog
import ua.com.eldera.shop.ui.dialogs.new_comment.PhotoUploadDialog
import ua.com.eldera.shop.ui.offer.tabcomments.AttachmentsAdapter
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.appSettingsIntent
import ua.com.eldera.shop.util.ext.formatColoredAmount
import ua.com.eldera.shop.util.ext.getColor
import ua.com.eldera.shop.util.ext.hasPermissions
import app.ui.views.SpannedTextBuilder
import app.ui.views.ValidationErrors
import viewbinding.viewBinding

/**
 * Entry point for the new-comment form, opened through createDirections with an offer id and a
 * comment type.
 */
@AndroidEntryPoint
class NewCommentFragment : NewCommentHiltFragment(R.layout.fragment_new_comment, R.id.main_layout, "comment_write") {
    /**
     * isBottomBarShown reports this flag, so the bottom bar stays hidden while it is false.
     */
    private var toolbarEnabled: Boolean = false

    override fun isBottomBarShown(): Boolean = toolbarEnabled

    /**
     * The ViewModel is scoped to the new_comment navigation graph, so it lives as long as that
     * graph's back stack entry and not this fragment. Any destination that asks for it with the
     * same graph id gets the same instance.
     */
    override val viewModel: NewCommentViewModel by hiltNavGraphViewModels(R.id.new_comment)
    private val binding by viewBinding(FragmentNewCommentBinding::bind)

    /**
     * The launchers are assigned in registerActivityLaunchers, so they must not be used before
     * onViewCreated has run.
     */
    private lateinit var cameraPhotoLauncher: ActivityResultLauncher<Intent>
    private lateinit var galleryPhotoLauncher: ActivityResultLauncher<Intent>
    private lateinit var pickMultipleMediaLauncher: ActivityResultLauncher<PickVisualMediaRequest>
    private lateinit var applicationDetailsLauncher: ActivityResultLauncher<Intent>
    private lateinit var cameraPermissionLauncher: ActivityResultLauncher<String>
    private lateinit var galleryPermissionLauncher: ActivityResultLauncher<String>
    /**
     * Records which permission the rationale dialog was shown for. When the user comes back from
     * app settings, the applicationDetailsLauncher callback uses it to recheck storage (true) or
     * camera (false).
     */
    private var permissionsDialogForGallery = false

    /**
     * The result listeners are tied to the fragment itself, not its view, so they are registered
     * once here and not on every view creation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerFragmentResultListeners()
    }

    /**
     * setupViews must run before observeViewModel, because renderState casts rvAttachments.adapter
     * to AttachmentsAdapter and that adapter is created in setupViews.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerActivityLaunchers()
        setupViews()
        observeViewModel()
    }

    /**
     * Retrying leaves the screen through the ViewModel's back handling instead of repeating a
     * request.
     */
    override fun onRetry() {
        viewModel.onBackClick()
    }

    /**
     * Receives events the base fragment did not consume. Event types not matched below are
     * ignored.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is NewCommentViewModel.ShowAddVideoEvent -> {
                navigate(AddVideoDialog.getNavDirections())
            }

            is NewCommentViewModel.NavigateBackEvent -> {
                // Goes up without posting a fragment result, unlike finishWithResult.
                canNavigateUp()
            }

            is NewCommentViewModel.TakePhotoEvent -> {
                launchCameraPicker(event.uri)
            }

            is NewCommentViewModel.PickImageEvent -> {
                launchGalleryPicker()
            }

            is NewCommentViewModel.CommentSavedEvent -> {
                // Once the comment is saved, the photo upload dialog takes over.
                navigate(PhotoUploadDialog.actionToCommentPhotos())
            }

            is NewCommentViewModel.ShowFullSizeEvent -> {
                navigate(FullSizeNewAttachmentFragment.toFullSizeDirections())
            }

            is BaseViewModel.ShowErrors -> {
                showValidationErrors(event.errors)
            }

            is AuthViewModel.ShowCaptcha -> {
                navigate(CaptchaFragment.toNavDirections())
            }

            is NewCommentViewModel.ShowMessageEvent -> {
                showResultDialog(event)
            }

            is NewCommentViewModel.OpenOfferEvent -> {
                // Closes with a null status, whereas a confirmed ShowMessageEvent passes its
                // message as the status.
                finishWithResult(event.offerId, null)
            }

            else -> {}
        }
    }

    /**
     * Wires every input to the ViewModel and builds the attachments list and the consent label;
     * renderState fills in the values later.
     */
    private fun setupViews() = with(binding) {
        getToolbar()?.setNavigationOnClickListener { onBackClick(it) }
        includedBinding.llBonusForComment.setOnDebouncedClickListener(onClick = ::onBonusInfoClick)
        ratingBar.setOnRatingBarChangeListener(::onRatingChanged)
        etReview.apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                // Each keystroke clears the field's validation error, so a message from the last
                // submit goes away as soon as the user edits that field.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    binding.tilReview.clearError()
                    viewModel.onTextChanged(s.toString())
                }
            })
            // Focus and the keyboard go to the review field only if it is still empty when the
            // view is set up.
            if (length() == 0) {
                requestFocus()
                showKeyboard()
            }
        }
        etPositive.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.tilPositive.clearError()
                viewModel.onPositiveChanged(s.toString())
            }
        })
        etNegative.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.tilNegative.clearError()
                viewModel.onNegativeChanged(s.toString())
            }
        })

        // The Poland flag swaps the name and email hints. Further down it also chooses between the
        // replies checkbox and the Poland rules block.
        val isPl = FeatureFlags.isPoland
        tilName.hint = getString(if (isPl) R.string.user_name else R.string.name)
        etName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.tilName.clearError()
                viewModel.onNameChanged(s.toString())
            }
        })
        tilEmail.hint = getString(if (isPl) R.string.user_email else R.string.email)
        etEmail.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.tilEmail.clearError()
                viewModel.onEmailChanged(s.toString())
            }
        })

        // Attachments scroll horizontally.
        rvAttachments.layoutManager = LinearLayoutManager(rvAttachments.context, LinearLayoutManager.HORIZONTAL, false)
        val adapter = AttachmentsAdapter(object : AttachmentsAdapter.OnAttachmentClickListener {
            override fun onAttachmentClick(position: Int, item: Attachment) {
                viewModel.onAttachmentClick(position)
            }
        })
        // Scrolls to the first inserted item so a newly added attachment is visible even when the
        // row is already wider than the screen.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                binding.rvAttachments.scrollToPosition(positionStart)
            }
        })
        rvAttachments.adapter = adapter

        bAddPhoto.setOnDebouncedClickListener(onClick = ::onAddPhotoClick)
        bGallery.setOnDebouncedClickListener(onClick = ::onGalleryButtonClick)
        bAddVideo.setOnDebouncedClickListener(onClick = ::onAddVideoClick)

        // In the Poland variant the replies checkbox is hidden, and firstCheckBox with its label
        // (inside llPolandRules) is shown instead.
        cbSubscribeOnReplies.isVisible = !isPl
        llPolandRules.isVisible = isPl
        // Tapping the consent text toggles the checkbox. updateDrawState is overridden without
        // calling super, so this text gets no link colour or underline.
        val checkBoxSelectSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                firstCheckBox.isChecked = !firstCheckBox.isChecked
            }

            override fun updateDrawState(ds: TextPaint) {
                firstLabel.invalidate()
            }
        }
        // Tapping the rules words opens the comment rules through the ViewModel.
        val linkSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                viewModel.openCommentsRules()
            }
        }
        // Builds the label as the toggle span over the consent text, then a space, then primary
        // colour, underline and link spans over the rules text. The three pushes there are closed
        // by three pops.
        val textWithLink = SpannedTextBuilder()
            .pushSpan(checkBoxSelectSpan)
            .appendString(getString(R.string.confirm_subscribe_on_reviews))
            .popSpan()
            .appendSpace()
            .pushSpan(ForegroundColorSpan(getColor(getRequiredContext(), R.color.colorPrimary)))
            .pushSpan(UnderlineSpan())
            .pushSpan(linkSpan)
            .appendString(getString(R.string.offer_rules))
            .popSpan()
            .popSpan()
            .popSpan()
            .build()
        // A transparent highlight stops the label flashing on tap. LinkMovementMethod is what lets
        // the ClickableSpans receive taps at all.
        firstLabel.highlightColor = Color.TRANSPARENT
        firstLabel.movementMethod = LinkMovementMethod.getInstance()
        firstLabel.text = textWithLink

        bSend.setOnDebouncedClickListener { onSendClick(it) }
    }

    /**
     * Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
     * recreated view does not get a second one.
     */
    private fun observeViewModel() {
        val uiData = viewModel.uiState
        uiData.observe(viewLifecycleOwner) { renderState(it) }
    }

    /**
     * Reapplies the whole UiState on each emission. The setText calls here also fire the watchers
     * from setupViews, which clear that field's error and report the same text back to the
     * ViewModel.
     */
    private fun renderState(state: NewCommentViewModel.UiState) = with(binding) {
        // isInvisible keeps the offer row's space while hiding it if either the image or the title
        // is empty.
        llOffer.isInvisible = state.offerImage.isEmpty() || state.offerTitle.isEmpty()
        image.loadImageForSize(state.offerImage, PhotoSize.SMALL)
        fourthLabel.text = state.offerTitle
        // The bonus row shows only for a positive bonus; for example, 0 hides it.
        includedBinding.llBonusForComment.isVisible = state.commentBonus > 0
        includedBinding.bonusText.text = state.commentBonus.formatColoredAmount(getRequiredContext())

        bindComment(state.newComment)

        // Hint animation is off during setText so the hint moves straight to its collapsed place
        // instead of animating on every render.
        tilName.isHintAnimationEnabled = false
        etName.setText(state.userTitle)
        tilName.isHintAnimationEnabled = true

        tilEmail.isHintAnimationEnabled = false
        etEmail.setText(state.userEmail)
        tilEmail.isHintAnimationEnabled = true

        // The listener is detached while the checked state is set, so a render does not call
        // onSubscriptionChecked, recolour the box or echo the value back to the ViewModel.
        firstCheckBox.setOnCheckedChangeListener(null)
        firstCheckBox.isChecked = state.newComment.subscribedOnReplies
        firstCheckBox.setOnCheckedChangeListener(::onSubscriptionChecked)

        // When the account already has an email, the email field is disabled and cannot take
        // focus, so it only shows the stored address.
        tilEmail.isEnabled = !state.userHasEmail
        etEmail.isFocusable = !state.userHasEmail
        etEmail.isFocusableInTouchMode = !state.userHasEmail

        (bAddPhoto as MaterialButton).apply {
            // The photo buttons follow enableAddPhoto. When they are disabled, the grey colours
            // show they are unavailable, and onAddPhotoClick and onGalleryButtonClick show the
            // maximum-images message instead.
            isEnabled = state.enableAddPhoto
            val color = ContextCompat.getColorStateList(this.context, R.color.grey)
            if (state.enableAddPhoto) {
                iconTint = ContextCompat.getColorStateList(this.context, R.color.white)
                setTextColor(ContextCompat.getColorStateList(this.context, R.color.colorPrimary))
                strokeColor = color
            } else {
                this.iconTint = color
                this.setTextColor(color)
                this.strokeColor = ContextCompat.getColorStateList(this.context, R.color.white_60)
            }
        }
        (bGallery as MaterialButton).apply {
            // The gallery button follows the same enabled state and colours as the camera button
            // above.
            isEnabled = state.enableAddPhoto
            val color = ContextCompat.getColorStateList(this.context, R.color.grey)
            if (state.enableAddPhoto) {
                iconTint = ContextCompat.getColorStateList(this.context, R.color.white)
                setTextColor(ContextCompat.getColorStateList(this.context, R.color.colorPrimary))
                strokeColor = color
            } else {
                this.iconTint = color
                this.setTextColor(color)
                this.strokeColor = ContextCompat.getColorStateList(this.context, R.color.white_60)
            }
        }
        // The list is hidden when there are no attachments.
        rvAttachments.isVisible = state.attachmentsItems.isNotEmpty()
        (rvAttachments.adapter as AttachmentsAdapter).submitList(state.attachmentsItems)
    }

    /**
     * Switches texts and visible fields on comment.type. For example, "comment" gives the
     * write_your_comment title, the benefits hint, the rating, and the positive and negative
     * fields. Any other type gives the notice title and the features hint, and hides those fields.
     */
    private fun bindComment(comment: NewComment) = with(binding) {
        val titleText =
            if (comment.type == "comment") R.string.write_your_comment else R.string.write_your_notice
        val textTxt = if (comment.type == "comment") R.string.benefits else R.string.features

        setTitle(titleText)
        llRating.isVisible = comment.type == "comment"
        tilReview.hint = getString(textTxt)
        tilPositive.isVisible = comment.type == "comment"
        tilNegative.isVisible = comment.type == "comment"
        // A mark of 0 leaves the rating bar and its label as they are. Otherwise the mark is both
        // the star count and the index into R.array.rating; for example, mark 4 sets four stars
        // and shows entry 4.
        if (comment.mark != 0) {
            ratingBar.rating = comment.mark.toFloat()
            secondLabel.text = resources.getStringArray(R.array.rating)[comment.mark]
        }
        // Moving the selection to the end of the same string puts the cursor after the restored
        // text, and the length always fits that text.
        etReview.setText(comment.text)
        etReview.setSelection(comment.text.length)

        etPositive.setText(comment.positive)
        etPositive.setSelection(comment.positive.length)

        etNegative.setText(comment.negative)
        etNegative.setSelection(comment.negative.length)

        // The listener is detached while the checked state is set, as with firstCheckBox in
        // renderState.
        cbSubscribeOnReplies.setOnCheckedChangeListener(null)
        cbSubscribeOnReplies.isChecked = comment.subscribedOnReplies
        cbSubscribeOnReplies.setOnCheckedChangeListener(::onRepliesSubscriptionChanged)

        // The send button reuses the title text, so it also differs between comment and notice.
        bSend.setText(titleText)
        val rulesResId = if (comment.type == "comment") R.string.comments_rules else R.string.notices_rules
        // The rules HTML depends on the type, and every link in it is sent to onRulesLinkClick.
        tvRules.setHtmlWithLinks(getString(rulesResId), requireContext().getColor(R.color.colorPrimary)) { onRulesLinkClick(it) }
    }

    private fun onRepliesSubscriptionChanged(button: CompoundButton, isChecked: Boolean) {
        viewModel.onSubscribedOnRepliesChanged(isChecked)
    }

    /**
     * The clicked url is not used; any link in the rules text opens the same rules screen.
     */
    private fun onRulesLinkClick(url: String) {
        viewModel.openCommentsRules()
    }

    /**
     * Maps server validation keys to field errors. For text fields, the message depends on whether
     * the field is empty. For example, an "email" error with an empty field shows missing_field,
     * and with text shows invalid_email. A "title" error is shown on the name field.
     */
    private fun showValidationErrors(errors: ValidationErrors) {
        if (errors.contains("email")) {
            if (binding.etEmail.length() == 0) {
                binding.tilEmail.setErrorRes(R.string.missing_field)
            } else {
                binding.tilEmail.setErrorRes(R.string.invalid_email)
            }
        }
        if (errors.contains("title")) {
            if (binding.etName.length() == 0) {
                binding.tilName.setErrorRes(R.string.missing_field)
            } else {
                binding.tilName.setErrorRes(R.string.title_too_long)
            }
        }
        if (errors.contains("review")) {
            binding.tilReview.setErrorRes(R.string.missing_field)
        }
        // A rating error replaces the rating label with red text. onRatingChanged puts back the
        // grey colour and the rating wording.
        if (errors.contains("rating")) {
            binding.secondLabel.text = getString(R.string.rating_required)
            binding.secondLabel.setTextColor(getColor(getRequiredContext(), R.color.red))
        }
        // A terms error paints the checkbox and its label red; onSubscriptionChecked restores both
        // colours.
        if (errors.contains("accept_terms")) {
            binding.firstCheckBox.buttonTintList = requireContext().getColorStateList(R.color.red)
            binding.firstLabel.setTextColor(getColor(getRequiredContext(), R.color.red))
        }
    }

    /**
     * Any toggle resets the red error look: the tint becomes white when checked or grey_60 when
     * not, and the label goes back to grey_dark.
     */
    private fun onSubscriptionChecked(button: CompoundButton, isChecked: Boolean) {
        binding.firstCheckBox.buttonTintList = requireContext().getColorStateList(if (isChecked) R.color.white else R.color.grey_60)
        binding.firstLabel.setTextColor(getColor(getRequiredContext(), R.color.grey_dark))
        viewModel.onSubscribedChanged(isChecked)
    }

    /**
     * On API 33 and up, the system photo picker is used and needs no storage permission. Below
     * that, one intent is built per gallery app, but only when READ_EXTERNAL_STORAGE is granted.
     * With no intents, nothing is launched.
     */
    private fun launchGalleryPicker() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            pickMultipleMediaLauncher.launch(
                PickVisualMediaRequest(
                    ActivityResultContracts.PickVisualMedia.ImageOnly,
                ),
            )
            return
        }
        val galleryIntents = mutableListOf<Parcelable>()

        if (getRequiredContext().hasPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            galleryIntents += buildGalleryIntents()
        }

        if (galleryIntents.isNotEmpty()) {
            // The last intent becomes the chooser's base and the rest become initial intents, so
            // each app appears once. For example, apps A, B and C give a chooser over C with [A,
            // B] as extras.
            val chooserIntent = galleryIntents.removeAt(galleryIntents.lastIndex).let {
                Intent.createChooser(it as Intent, getString(R.string.choose_option))
            }
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, galleryIntents.toTypedArray())
            galleryPhotoLauncher.launch(chooserIntent)
        }
    }

    /**
     * Camera intents are built only with CAMERA granted and a non-null uri from the ViewModel; the
     * photo is written to that uri.
     */
    private fun launchCameraPicker(uri: Uri?) {
        val cameraIntents = mutableListOf<Parcelable>()
        if (getRequiredContext().hasPermissions(android.Manifest.permission.CAMERA) && uri != null) {
            cameraIntents += buildCameraIntents(uri)
        }
        if (cameraIntents.isNotEmpty()) {
            val chooserIntent = cameraIntents.removeAt(cameraIntents.lastIndex).let {
                Intent.createChooser(it as Intent, getString(R.string.choose_option))
            }
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toTypedArray())
            cameraPhotoLauncher.launch(chooserIntent)
        }
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out and always leads to
     * finishWithResult.
     */
    private fun showResultDialog(event: NewCommentViewModel.ShowMessageEvent) {
        MaterialAlertDialogBuilder(getRequiredContext())
            .setMessage(event.messageRes)
            .setPositiveButton(R.string.ok) { _, which -> onResultDialogConfirmed(event, which) }
            .setCancelable(false)
            .create()
            .show()
    }

    private fun onResultDialogConfirmed(event: NewCommentViewModel.ShowMessageEvent, which: Int) {
        // The keyboard is hidden before leaving so it does not stay open over the previous screen.
        binding.bSend.hideKeyboard()
        finishWithResult(event.offerId, event.message)
    }

    /**
     * The request key and the bundle keys are the contract with whoever listens for
     * "NewCommentFragment". The status may be null.
     */
    private fun finishWithResult(offerId: Int, status: String?) {
        setFragmentResult(
            requestKey = "NewCommentFragment",
            result = bundleOf(
                "RESULT_NEW_COMMENT_OFFER_ID" to offerId,
                "RESULT_NEW_COMMENT_STATUS" to status,
            ),
        )
        canNavigateUp()
    }

    private fun onBackClick(v: View) {
        viewModel.onBackClick()
    }

    private fun onBonusInfoClick(v: View) {
        // Opens the bonus info page for the reviews bonus key.
        navigate(BonusInfoPageFragment.pageDirections("pl_for_reviews"))
    }

    /**
     * Also fires when bindComment sets ratingBar.rating, with fromUser false, so that mark is
     * reported back too. toInt truncates the rating; for example, 3.5 gives index 3 both for the
     * label text and for the mark.
     */
    private fun onRatingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean) {
        binding.secondLabel.setTextColor(getColor(getRequiredContext(), R.color.grey80))
        val index = rating.toInt()
        binding.secondLabel.text = binding.secondLabel.resources.getStringArray(R.array.rating)[index]
        viewModel.onMarkChanged(index)
    }

    /**
     * While adding is enabled, the permission flow starts. Otherwise the maximum-images message is
     * shown.
     */
    private fun onAddPhotoClick(v: View) {
        if (binding.bAddPhoto.isEnabled) {
            requestCameraPermission()
        } else {
            showMessage(R.string.added_maximum_of_three_images)
        }
    }

    /**
     * There are three cases. If CAMERA is granted, the ViewModel is asked for a photo uri. If
     * Android says a rationale is due, the app's own permissions dialog opens with the flag
     * marking camera. Otherwise the system permission request is launched.
     */
    private fun requestCameraPermission() {
        if (getRequiredContext().hasPermissions(android.Manifest.permission.CAMERA)) {
            viewModel.onTakePhotoClick()
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), android.Manifest.permission.CAMERA)) {
            permissionsDialogForGallery = false
            navigate(NeedPermissionsDialog.directionsFor(listOf(android.Manifest.permission.CAMERA)))
        } else {
            cameraPermissionLauncher.launch(android.Manifest.permission.CAMERA)
        }
    }

    private fun onGalleryButtonClick(v: View) {
        if (binding.bGallery.isEnabled) {
            requestGalleryPermission()
        } else {
            showMessage(R.string.added_maximum_of_three_images)
        }
    }

    /**
     * On API 33 and up, the check is skipped because launchGalleryPicker uses the photo picker,
     * which needs no storage permission.
     */
    private fun requestGalleryPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ||
            getRequiredContext().hasPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        ) {
            viewModel.onPickImageClick()
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissionsDialogForGallery = true
            navigate(NeedPermissionsDialog.directionsFor(listOf(android.Manifest.permission.READ_EXTERNAL_STORAGE)))
        } else {
            galleryPermissionLauncher.launch(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    private fun onAddVideoClick(v: View) {
        viewModel.onAddVideoClick()
    }

    private fun onSendClick(v: View) {
        viewModel.submitComment()
    }

    /**
     * The photo picker is capped at 10 items. The settings launcher's callback uses
     * permissionsDialogForGallery to recheck the right permission, because returning from the
     * settings screen carries no grant information.
     */
    private fun registerActivityLaunchers() {
        cameraPhotoLauncher = registerStartActivityResult { onCameraResult(it) }
        pickMultipleMediaLauncher = registerPickMultipleMedia(10) { onMultiplePhotosPicked(it) }
        galleryPhotoLauncher = registerStartActivityResult { onGalleryResult(it) }
        applicationDetailsLauncher = registerStartActivityResult {
            if (permissionsDialogForGallery) onGalleryPermissionResult() else onCameraPermissionResult(it)
        }
        cameraPermissionLauncher = registerRequestPermission { onCameraPermissionGranted(it) }
        galleryPermissionLauncher = registerRequestPermission { onGalleryPermissionGranted(it) }
    }

    /**
     * The permission is read again here, since the user may or may not have enabled it in
     * settings.
     */
    private fun onCameraPermissionResult(result: ActivityResult) {
        if (getRequiredContext().hasPermissions(android.Manifest.permission.CAMERA)) {
            viewModel.onTakePhotoClick()
        }
    }

    private fun onGalleryPermissionResult() {
        if (getRequiredContext().hasPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            viewModel.onPickImageClick()
        }
    }

    private fun onCameraPermissionGranted(isGranted: Boolean) {
        viewModel.onTakePhotoClick()
    }

    private fun onGalleryPermissionGranted(isGranted: Boolean) {
        viewModel.onPickImageClick()
    }

    /**
     * Only RESULT_OK is handled. result.data?.data is passed even when null, which happens when
     * the result carries no intent or no uri.
     */
    private fun onCameraResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            viewModel.onPhotoCaptured(result.data?.data)
        }
    }

    /**
     * The photo picker returns an empty list when the user cancels, and that list is passed on as
     * it is.
     */
    private fun onMultiplePhotosPicked(uris: List<Uri>) {
        viewModel.addPhotos(uris)
    }

    private fun onGalleryResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // A single pick arrives in data and a multiple pick in clipData, so both are
            // collected. When both are set, each distinct uri is kept once.
            val uris = buildList {
                result.data?.data?.let(::add)
                result.data?.clipData?.let { clip ->
                    for (index in 0 until clip.itemCount) {
                        clip.getItemAt(index).uri?.let(::add)
                    }
                }
            }.distinct()
            viewModel.addPhotos(uris)
        }
    }

    /**
     * A captcha result stored earlier would be delivered at once to a new listener, so it is
     * cleared first. The other two keys are not cleared.
     */
    private fun registerFragmentResultListeners() {
        setFragmentResultListener("AddVideoDialog") { _, bundle -> onVideoUrlResult(bundle) }
        clearFragmentResult("CAPTCHA_FRAGMENT")
        setFragmentResultListener("CAPTCHA_FRAGMENT") { _, bundle -> onCaptchaResult(bundle) }
        setFragmentResultListener("NEED_PERMISSIONS_DIALOG") { _, bundle -> onPermissionsDialogResult(bundle) }
    }

    /**
     * A missing URL is passed to the ViewModel as an empty string.
     */
    private fun onVideoUrlResult(bundle: Bundle) {
        val url = bundle.getString("RESULT_URL").orEmpty()
        viewModel.addYouTubeVideo(url)
    }

    private fun onCaptchaResult(bundle: Bundle) {
        val token = bundle.getString("RESULT_TOKEN").orEmpty()
        val client = bundle.getString("RESULT_CLIENT").orEmpty()
        viewModel.onCaptchaResult(token, client)
    }

    /**
     * Only the "go to settings" choice acts; the app settings screen opens through
     * applicationDetailsLauncher.
     */
    private fun onPermissionsDialogResult(bundle: Bundle) {
        if (bundle.getBoolean("to_settings_clicked", false)) {
            applicationDetailsLauncher.launch(getRequiredContext().appSettingsIntent())
        }
    }

    /**
     * Builds one explicit capture intent per activity that handles ACTION_IMAGE_CAPTURE. Each
     * package is granted read and write access to photoUri so it can write the photo there through
     * EXTRA_OUTPUT.
     */
    private fun buildCameraIntents(photoUri: Uri): List<Intent> {
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        return getRequiredContext().packageManager.queryIntentActivities(captureIntent, 0)
            .map { info ->
                val pkgName = info.activityInfo.packageName
                requireActivity().grantUriPermission(
                    pkgName,
                    photoUri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION,
                )
                Intent(captureIntent).apply {
                    component = ComponentName(pkgName, info.activityInfo.name)
                    setPackage(pkgName)
                    putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                    addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
            }
    }

    private fun buildGalleryIntents(): List<Intent> {
        val pickIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/png", "image/gif"))
        }
        return getRequiredContext().packageManager.queryIntentActivities(pickIntent, 0)
            .map { info ->
                val pkgName = info.activityInfo.packageName
                Intent(pickIntent).apply {
                    component = ComponentName(pkgName, info.activityInfo.name)
                    setPackage(pkgName)
                }
            }
    }

    /**
     * The argument keys must match what the new_comment graph's destinations read. utmTags is
     * optional and is stored as null when absent.
     */
    companion object {
        fun createDirections(
            offerId: Int,
            commentType: String,
            utmTags: UtmTags? = null,
        ): NavDirections = NavigationDirectionsWrapper(R.id.action_global_new_comment, bundleOf(
            "offer_id" to offerId,
            "comment_type" to commentType,
            "ARG_UTM_TAGS" to utmTags,
        ))
    }
}
