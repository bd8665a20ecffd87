/*
 * Shows a new comment's attachments full screen in a pager, hiding the system bars while resumed
 * and restoring them on pause. Pager callbacks send crop, delete and video-preview actions to a
 * NewCommentViewModel scoped to the R.id.new_comment navigation graph. State from fullSizeState
 * sets the pager list, the current page and the indicator. A CropPhotoEvent from eventFlow opens
 * an external crop chooser, and a successful result calls savePhotoEdit.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.new_comment

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.ui.ext.getRequiredContext
import app.ui.ext.hideSystemBars
import app.ui.ext.registerStartActivityResult
import ua.com.eldera.shop.utils.exts.view.setThrottledClickListener
import app.ui.ext.showSystemBars
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentFullSizeNewAttachmentBinding
import ua.com.eldera.shop.util.ext.openYouTubeVideo
import viewbinding.viewBinding
import app.ui.views.CardPageTransformer

class FullSizeNewAttachmentFragment :
    FullSizeNewAttachmentHiltFragment(R.layout.fragment_full_size_new_attachment, R.id.parameters, "full_size_attachments") {
    override fun isFullscreen(): Boolean = true

    private val binding by viewBinding(FragmentFullSizeNewAttachmentBinding::bind)
    /**
     * Scoped to the R.id.new_comment navigation graph, so every destination in that graph gets the
     * same instance.
     */
    private val viewModel by hiltNavGraphViewModels<NewCommentViewModel>(R.id.new_comment)

    /**
     * Assigned in registerCropLauncher. startCrop must not run before onViewCreated, or reading
     * this lateinit throws.
     */
    private lateinit var cropImageLauncher: ActivityResultLauncher<Intent>

    /**
     * The bars are restored before super.onPause, so leaving this screen does not keep fullscreen
     * mode.
     */
    override fun onPause() {
        showSystemBars(requireActivity(), requireView())
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        hideSystemBars(requireActivity(), requireView())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered before observeData starts collecting, because a CropPhotoEvent launches this
        // launcher.
        registerCropLauncher()
        setupViews()
        observeData()
    }

    private fun registerCropLauncher() {
        cropImageLauncher = registerStartActivityResult { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                // Only RESULT_OK with non-null data saves the edit. A cancelled or empty result
                // leaves the attachment unchanged.
                viewModel.savePhotoEdit()
            }
        }
    }

    private fun observeData() {
        viewModel.fullSizeState.observe(viewLifecycleOwner, ::renderState)
        // Collection runs only while the view is at least STARTED, and it is cancelled with the
        // view lifecycle. Events other than CropPhotoEvent are ignored.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.eventFlow
                .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                .collect { event ->
                    when (event) {
                        is NewCommentViewModel.CropPhotoEvent -> startCrop(event.originalFileUri, event.outputFileUri)
                        else -> Unit
                    }
                }
        }
    }

    /**
     * Runs before observeData, so the adapter exists when renderState casts it.
     */
    private fun setupViews() {
        binding.viewPager.apply {
            adapter = NewCommentAdapter(object : NewCommentAdapter.Listener {
                override fun onPhotoCrop(position: Int) {
                    viewModel.editPhoto(position)
                }

                override fun onAttachmentDelete(position: Int) {
                    viewModel.removeAttachment(position)
                }

                override fun onVideoPreview(sourceId: String) {
                    this@FullSizeNewAttachmentFragment.openYouTubeVideo(sourceId)
                }
            }).apply { cropVisible = isCropAvailable() }
            setPageTransformer(CardPageTransformer())
        }
        // configureTab leaves each tab empty, so the TabLayout only marks the current page.
        TabLayoutMediator(binding.tlIndicator, binding.viewPager, ::configureTab).attach()
        binding.ivClose.setThrottledClickListener {
            canNavigateUp()
        }
    }

    /**
     * The crop button is shown only if some installed activity handles the CROP action for images.
     * The check runs once, when the adapter is built.
     */
    private fun isCropAvailable(): Boolean {
        val intent = Intent("com.android.camera.action.CROP").apply { type = "image/*" }
        val list = getRequiredContext().packageManager.queryIntentActivities(intent, 0)
        return list.isNotEmpty()
    }

    private fun startCrop(originalFileUri: Uri, outputFileUri: Uri) {
        val cropIntent = Intent("com.android.camera.action.CROP").apply {
            type = "image/*"
        }
        val list = getRequiredContext().packageManager.queryIntentActivities(cropIntent, 0)
        // With no crop app installed, the event is dropped without feedback.
        if (list.isEmpty()) return
        // Builds one explicit intent per crop app. For example, three apps give three intents: the
        // last becomes the chooser target and the other two go into EXTRA_INITIAL_INTENTS.
        val mutableList = list.map { resolveInfo ->
            createCropIntent(originalFileUri, outputFileUri, cropIntent, resolveInfo)
        }.toMutableList()

        // the last intent is the chooser target, the others are offered as initial intents
        val finalIntent = mutableList.removeAt(mutableList.lastIndex)
        val intent = Intent.createChooser(finalIntent, getString(R.string.action_crop)).apply {
            // remaining crop apps as extra intents
            putExtra(Intent.EXTRA_INITIAL_INTENTS, mutableList.toTypedArray())
        }

        cropImageLauncher.launch(intent)
    }

    private fun createCropIntent(
        originalFileUri: Uri,
        outputFileUri: Uri,
        cropIntent: Intent,
        resolveInfo: ResolveInfo
    ): Intent {
        // get package name from resolve info
        val packageName = resolveInfo.activityInfo.packageName

        // grant Read and Write permissions for crop app
        getRequiredContext().grantUriPermission(packageName, originalFileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Both URIs get read and write grants, because the crop app reads the original and writes
        // the result to the output URI.
        getRequiredContext().grantUriPermission(packageName, outputFileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)

        // Copies the base intent, so each app gets its own data, explicit component and extras
        // without changing the shared cropIntent.
        return Intent(cropIntent).apply {
            data = originalFileUri
            component = ComponentName(packageName, resolveInfo.activityInfo.name)
            putExtra("crop", "true")
            putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri)
            addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) = Unit

    /**
     * The adapter cast depends on setupViews having set a NewCommentAdapter first.
     */
    private fun renderState(state: NewCommentViewModel.FullSizeAttachmentsUiState) {
        (binding.viewPager.adapter as NewCommentAdapter).submitList(state.items)
        // Jumps without animation, so a state update does not scroll through the pages in between.
        binding.viewPager.setCurrentItem(state.position, false)
        // The indicator shows only for two or more items. One item gives GONE, and two give
        // VISIBLE.
        binding.tlIndicator.visibility = if (state.items.size > 1) View.VISIBLE else View.GONE

        // Once the last attachment is removed there is nothing to show, so the screen calls
        // canNavigateUp.
        if (state.items.isEmpty()) canNavigateUp()
    }

    companion object {
        /**
         * Entry point other screens use to navigate here.
         */
        fun toFullSizeDirections() = FullSizeNewAttachmentDirections.actionOnlyDirections()
    }
}
