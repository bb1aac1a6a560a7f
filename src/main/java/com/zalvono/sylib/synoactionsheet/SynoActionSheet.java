/*
 * Full-screen popup action sheet on BasePopupWindow that shows an optional header, a row of image
 * buttons and grouped text buttons, all inside one inflated layout. On phones the content sits in
 * a bottom-sheet scroll view that slides up, and the popup closes once the sheet is dragged to
 * hidden. On tablets the content block is placed next to an anchor view, scales out of a pivot
 * near it, and is dismissed when the screen orientation changes. Callers fill content with
 * setHeader, setImageButtonGroups and setTextButtonGroups, then call showPopupWindow or
 * showPopupWindowInCenterForTablet. onDismiss unregisters the orientation receiver that init or a
 * tablet show registered.
 */
package com.zalvono.sylib.synoactionsheet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvono.sylib.util.DeviceUtil;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class SynoActionSheet extends BasePopupWindow {

    /**
     * Gap between the content and its anchor, in dp. init converts it into mOffsetToAnchor pixels.
     */
    private float OFFSET_TO_ANCHOR_DP = 8;
    private float mOffsetToAnchor;
    /**
     * Elevation in dp. Its pixel form, mRestingElevation, also serves as the margin kept from the
     * screen edges in the tablet position math.
     */
    private float POPUP_WINDOW_ELEVATION_DP = 8;
    private float mRestingElevation;
    /**
     * Non-null only while registered. onDismiss unregisters it and resets it to null, which lets
     * the next tablet show register a fresh one.
     */
    private BroadcastReceiver mOrientationChangedReceiver = null;

    private Context mContext;

    public SynoActionSheet(Context context) {
        // The window covers the whole screen, and the visible content is positioned inside it.
        super(context, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mContext = context;
        init();
    }

    private void init() {
        // Converts using the device density. For example, 8 dp at density 2.0 gives 16 px.
        DisplayMetrics displaymetrics = mContext.getResources().getDisplayMetrics();
        mOffsetToAnchor = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, OFFSET_TO_ANCHOR_DP, displaymetrics);
        mRestingElevation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, POPUP_WINDOW_ELEVATION_DP, displaymetrics);

        // Phones hook the bottom sheet's hidden state, while tablets register the orientation
        // receiver right away.
        if (DeviceUtil.isMobile(getContext())) {
            setScrollViewCallBackOnPhone();
        } else {
            setupOrientationChangedReceiverOnTablet();
        }
    }

    private void setScrollViewCallBackOnPhone() {
        // If the container is not found, no bottom-sheet callback is installed.
        NestedScrollView mActionContainer = (NestedScrollView) findViewById(R.id.action_container);
        if (mActionContainer != null) {
            final CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mActionContainer.getLayoutParams();
            // The casts require action_container to sit directly in a CoordinatorLayout whose
            // behavior is a BottomSheetBehavior.
            final BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior)layoutParams.getBehavior();
            bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // Once the sheet has been dragged fully down it is already off screen, so the
                    // popup closes without running the exit slide.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismissWithOutAnima();
                    }
                }
                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {}
            });
        }
    }

    private void setupOrientationChangedReceiverOnTablet() {
        // Orientation is captured once, and every later configuration broadcast is compared
        // against this value.
        final int orientation = getContext().getResources().getConfiguration().orientation;
        mOrientationChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Other configuration changes that keep the same orientation leave the popup open.
                if (orientation != getContext().getResources().getConfiguration().orientation) {
                    dismiss();
                }
            }
        };
        // Each registration here is paired with the unregister in onDismiss.
        getContext().registerReceiver(mOrientationChangedReceiver, new IntentFilter("android.intent.action.CONFIGURATION_CHANGED"));
    }

    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.action_sheet, null);
    }

    @Override
    public View initAnimaView() {
        // Phones animate the bottom-sheet container, and tablets animate the floating content
        // block.
        if (DeviceUtil.isMobile(getContext())) {
            return findViewById(R.id.action_container);
        } else {
            return findViewById(R.id.popup_content);
        }
    }

    /**
     * Set animation when the popup show or exit on mobile platform.
     * Do nothing on tablets platform.
     */

    @Override
    protected Animation initShowAnimation() {
        // Tablet animations are set later, in setAnimationForTablet or
        // showPopupWindowInCenterForTablet, once the pivot point is known.
        if (DeviceUtil.isMobile(getContext())) {
            return AnimationUtil.getMediumPopupShowForMobile();
        } else {
            return null;
        }
    }

    @Override
    protected Animation initExitAnimation() {
        if (DeviceUtil.isMobile(getContext())) {
            return AnimationUtil.getMediumPopupExitForMobile();
        } else {
            return null;
        }
    }

    @Override
    public void showPopupWindow(View anchor) {
        // By default the content keeps the small gap to the anchor.
        showPopupWindow(anchor, true);
    }

    public void showPopupWindow(View anchor, boolean withOffsetToAnchor) {
        if (DeviceUtil.isMobile(getContext())) {
            NestedScrollView mActionContainer = (NestedScrollView) findViewById(R.id.action_container);
            if (mActionContainer != null){
                final CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mActionContainer.getLayoutParams();
                final BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior)layoutParams.getBehavior();
                if (bottomSheetBehavior != null) {
                    // Expands the sheet on every show so it starts fully open rather than
                    // collapsed or hidden.
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        } else {
            // The receiver is dropped on dismiss, so it is registered again for this showing.
            if (mOrientationChangedReceiver == null) {
                setupOrientationChangedReceiverOnTablet();
            }
            // This must run before showAtLocation and before the show animation is read, because
            // it sets the content position and the tablet animations.
            setupDisplayConfigForTablets(anchor, withOffsetToAnchor);
        }

        View ancherPointView = anchor.getRootView();
        // The window attaches to the anchor's root view using the popup's gravity and offsets. On
        // phones the anchor is used only for this.
        getPopupWindow().showAtLocation(ancherPointView, getPopupGravity(), getOffsetX(), getOffsetY());

        // A view animation takes precedence. The animator runs only when no show animation is set.
        if (getShowAnimation() != null && mAnimaView != null) {
            mAnimaView.clearAnimation();
            mAnimaView.startAnimation(getShowAnimation());
        }

        if (getShowAnimation() == null && getShowAnimator() != null && mAnimaView != null) {
            getShowAnimator().start();
        }
    }

    public void showPopupWindowInCenterForTablet(View anchor) {
        if (DeviceUtil.isMobile(getContext())) {
            return;
        }

        if (mOrientationChangedReceiver == null) {
            setupOrientationChangedReceiverOnTablet();
        }
        // The casts require popup_content to be a LinearLayout inside a RelativeLayout.
        LinearLayout popupContent = (LinearLayout) findViewById(R.id.popup_content);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) popupContent.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        popupContent.setLayoutParams(layoutParams);

        // A pivot of (0,0) is the content's top-left corner, so the content grows from and shrinks
        // toward that corner.
        setShowAnimation(AnimationUtil.getMediumPopupShowForTablets( 0f, 0f));
        setExitAnimation(AnimationUtil.getMediumPopupExitForTablets(0f,0f));

        if (getShowAnimation() != null && mAnimaView != null) {
            mAnimaView.clearAnimation();
            mAnimaView.startAnimation(getShowAnimation());
        }

        if (getShowAnimation() == null && getShowAnimator() != null && mAnimaView != null) {
            getShowAnimator().start();
        }

        View ancherPointView = anchor.getRootView();
        getPopupWindow().showAtLocation(ancherPointView, getPopupGravity(), getOffsetX(), getOffsetY());
    }

    @Override
    public void onDismiss() {
        // Unregisters before calling super so the receiver does not outlive the popup. Resetting
        // the field to null lets the next show register again.
        if (mOrientationChangedReceiver != null) {
            getContext().unregisterReceiver(mOrientationChangedReceiver);
            mOrientationChangedReceiver = null;
        }
        super.onDismiss();
    }

    /**
     * set background color of this action sheet for tablet.
     */
    public void setBackgroundColorForTablet(@ColorInt int color) {
        if (!DeviceUtil.isTablet(getContext())) {
            return;
        }
        RelativeLayout background = (RelativeLayout) findViewById(R.id.background);
        if (background != null) {
            background.setBackgroundColor(color);
        }
    }

    /**
     * Use to adjust the layout and content display accord the display settings for Tablets.
     * Do nothing on mobile platform, if the control is not called from a tablet.
     */
    private void setupDisplayConfigForTablets(View anchor, boolean withOffsetToAnchor) {

        if (DeviceUtil.isMobile(getContext())) {
            return;
        }

        final View popupContent = findViewById(R.id.popup_content);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        // The content is measured to learn its height, while the width comes from the popup's
        // getWidth.
        popupContent.measure(getScreenWidth(), getScreenHeight());
        int popupWidth = getWidth();
        int popupHeight = popupContent.getMeasuredHeight();

        float offsetX;
        // The pivot X sits just past the anchor's right edge. For example, anchor x 900, width 48
        // and gap 16 give 964.
        float respectX = location[0] + anchor.getWidth() + mOffsetToAnchor;

        // By default the content's right edge sits at the pivot, so it opens leftward. With a
        // width of 300 and the pivot at 964, X is 664.
        offsetX = respectX - popupWidth;
        float offsetY = calculateOffsetY(location[1], anchor.getHeight(), popupHeight);

        // The pivot Y is the content's bottom edge when the content opens upward, and its top edge
        // otherwise.
        float respectY = isShowFromBottom(location[1], popupHeight) ? offsetY + popupHeight : offsetY;

        // With the offset, the content's left edge goes one gap left of the anchor, and the pivot
        // moves there too. If that would cross the right screen margin, the content is pinned to
        // the right edge minus the elevation margin, and the earlier pivot is kept.
        if (withOffsetToAnchor) {
            if (isOverWidth(location[0])){
                offsetX = getScreenWidth() - mRestingElevation - popupWidth;
            } else {
                offsetX = location[0] - mOffsetToAnchor;
                respectX = offsetX;
            }
        }

        popupContent.setX(offsetX);
        popupContent.setY(offsetY);
        // Elevation is applied only on API levels after Lollipop.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            popupContent.setElevation(mRestingElevation);
        }
        setAnimationForTablet(respectX, respectY);
    }

    protected void setAnimationForTablet(float respectScreenX, float respectScreenY) {
        if (DeviceUtil.isTablet(getContext())) {
            setShowAnimation(AnimationUtil.getMediumPopupShowForTablets(respectScreenX, respectScreenY));
            setExitAnimation(AnimationUtil.getMediumPopupExitForTablets(respectScreenX, respectScreenY));
        }
    }

    /**
     * The top starts one gap above the anchor's top. If the content would run past the bottom, it
     * opens upward with its bottom at the anchor's bottom plus the gap, or it is pinned to the
     * screen bottom minus the elevation margin. Example: screen 1000, anchor y 800, height 40, gap
     * 16, elevation 16, content 300. 800-16+300+16 = 1100 > 1000, so it opens upward. 800+40+16+16
     * = 872 ≤ 1000, so Y = 800+40+16-300 = 556.
     */
    private float calculateOffsetY(int locationY, int anchorHeight, int popupHeight) {
        float offsetY;
        int screenHeight = getScreenHeight();
        offsetY = locationY - mOffsetToAnchor;

        if (isShowFromBottom(locationY, popupHeight)){
            if (locationY + anchorHeight + mOffsetToAnchor + mRestingElevation > screenHeight) {
                offsetY = screenHeight - mRestingElevation - popupHeight;
            } else {
                offsetY = locationY + anchorHeight + mOffsetToAnchor - popupHeight;
            }
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // On API levels after Lollipop, the result is moved up by the status bar height.
            offsetY += -ViewUtil.getStatusBarHeight(getContext());
        }

        return offsetY;
    }

    private boolean isShowFromBottom(int locationY, int popupHeight) {
        int screenHeight = getScreenHeight();
        // True when content whose top sits one gap above the anchor would end below the screen
        // bottom minus the elevation margin.
        return screenHeight < locationY - mOffsetToAnchor + popupHeight + mRestingElevation;
    }

    private boolean isOverWidth(int locationX){
        // Same test horizontally: the content starting one gap left of the anchor, plus its width
        // and margin, would pass the right screen edge.
        return (locationX - mOffsetToAnchor) + mRestingElevation + getWidth() > getScreenWidth();
    }

    /**
     * A null header returns with nothing changed. The Header's views only supply drawables and
     * text, and they are never added to this layout.
     */
    public void setHeader(Header header){
        if (header == null){
            return;
        }
        LinearLayout headerBlock = (LinearLayout) findViewById(R.id.header);
        ImageView headerIcon = (ImageView) findViewById(R.id.header_icon);
        TextView headerTitle = (TextView) findViewById(R.id.header_title);
        TextView headerDescription = (TextView) findViewById(R.id.header_description);
        ImageView headerAccessory = (ImageView) findViewById(R.id.header_accessory);

        headerBlock.setVisibility(View.VISIBLE);
        // The icon is shown only when the given ImageView holds a drawable. Otherwise its slot
        // collapses.
        if (header.icon != null && header.icon.getDrawable() != null) {
            headerIcon.setVisibility(View.VISIBLE);
            headerIcon.setImageDrawable(header.icon.getDrawable());
        } else {
            headerIcon.setVisibility(View.GONE);
        }
        if (header.title != null) {
            headerTitle.setVisibility(View.VISIBLE);
            headerTitle.setText(header.title.getText());
        } else {
            headerTitle.setVisibility(View.GONE);
        }
        if (header.description != null) {
            headerDescription.setVisibility(View.VISIBLE);
            headerDescription.setText(header.description.getText());
        } else {
            headerDescription.setVisibility(View.GONE);
        }
        if (header.accessory != null && header.accessory.getDrawable() != null) {
            if (header.accessoryOnClickListener != null) {
                headerAccessory.setOnClickListener(header.accessoryOnClickListener);
            }
            headerAccessory.setVisibility(View.VISIBLE);
            headerAccessory.setImageDrawable(header.accessory.getDrawable());
        } else {
            headerAccessory.setVisibility(View.GONE);
        }
    }

    /**
     * Blocks are appended to what is already there, so a second call adds more rather than
     * replacing. A null list returns with the row left as it was.
     */
    public void setImageButtonGroups(List<ImageButton> groups) {
        if (groups == null){
            return;
        }

        LinearLayout imageButtonGroupParent = (LinearLayout) findViewById(R.id.image_button_group_parent);
        imageButtonGroupParent.setVisibility(View.VISIBLE);
        for(int i = 0; i < groups.size(); i++){
            addImageButtonBlock(groups.get(i));
        }
    }

    private void addImageButtonBlock(ImageButton imageButtonBlock) {
        LinearLayout imageButtonGroupParent = (LinearLayout) findViewById(R.id.image_button_group_parent);
        LinearLayout imageButtonBlockLayout = new LinearLayout(mContext);
        imageButtonBlockLayout.setOrientation(LinearLayout.VERTICAL);
        // A width of 0 with weight 1 splits the row evenly. For example, four blocks each get a
        // quarter of the width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        imageButtonBlockLayout.setLayoutParams(layoutParams);
        if (imageButtonBlock.onClickListener != null) {
            imageButtonBlockLayout.setOnClickListener(imageButtonBlock.onClickListener);
        }

        ImageView imageButton = new ImageView(mContext);
        // Each icon is 40 dp square.
        LinearLayout.LayoutParams imageButtonlayoutParams = new LinearLayout.LayoutParams(convertDpToPixel(40), convertDpToPixel(40));
        imageButtonlayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        imageButton.setLayoutParams(imageButtonlayoutParams);
        // imageView must not be null, since its drawable is read here. Only the drawable is copied
        // into the new view.
        if (imageButtonBlock.imageView.getDrawable() != null) {
            imageButton.setImageDrawable(imageButtonBlock.imageView.getDrawable());
        }
        imageButton.setEnabled(!imageButtonBlock.isDisable);
        imageButtonBlockLayout.addView(imageButton);

        TextView imageButtonText = new TextView(mContext);
        LinearLayout.LayoutParams textlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textlayoutParams.setMargins(0, convertDpToPixel(4), 0, 0);
        textlayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        imageButtonText.setMaxLines(3);
        // Text is limited to three lines, with an ellipsis at the end of the last one.
        imageButtonText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        imageButtonText.setLayoutParams(textlayoutParams);
        imageButtonText.setText(imageButtonBlock.text);
        imageButtonText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // The setTextAppearance overload without a context exists only from API 23 (M).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            imageButtonText.setTextAppearance(mContext, R.style.fontBlueSecondary);
        } else {
            imageButtonText.setTextAppearance(R.style.fontBlueSecondary);
        }
        imageButtonBlockLayout.addView(imageButtonText);

        imageButtonGroupParent.addView(imageButtonBlockLayout);
    }

    /**
     * Each inner list becomes one group followed by a divider, including the last group. For
     * example, two groups of three give three rows, a divider, three rows and a divider.
     */
    public void setTextButtonGroups(List<List<TextButton>> groups) {
        if (groups == null){
            return;
        }

        LinearLayout textButtonGroupParent = (LinearLayout) findViewById(R.id.text_button_group_parent);
        textButtonGroupParent.setVisibility(View.VISIBLE);

        for(int i = 0; i < groups.size(); i++) {
            List<TextButton> group = groups.get(i);
            for(int j = 0; j < group.size(); j++) {
                addTextButtonBlock(group.get(j));
            }
            addDividerInTextButton();
        }
    }

    private void addTextButtonBlock(final TextButton textButtonBlock) {
        LinearLayout textButtonGroupParent = (LinearLayout) findViewById(R.id.text_button_group_parent);
        TextView textButton = new TextView(mContext);
        // Each row is 50 dp tall with 16 dp side margins.
        LinearLayout.LayoutParams textButtonlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPixel(50));
        textButtonlayoutParams.setMargins(convertDpToPixel(16), 0, convertDpToPixel(16),0);
        textButton.setLayoutParams(textButtonlayoutParams);
        textButton.setText(textButtonBlock.text);
        textButton.setGravity(Gravity.CENTER_VERTICAL);
        if (textButtonBlock.onClickListener != null) {
            textButton.setOnClickListener(textButtonBlock.onClickListener);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            textButton.setTextAppearance(mContext, textButtonBlock.textAppearanceStyleId);
        } else {
            textButton.setTextAppearance(textButtonBlock.textAppearanceStyleId);
        }
        // isDisable is read only here, so it must be set before the button is added.
        textButton.setEnabled(!textButtonBlock.isDisable);

        textButtonGroupParent.addView(textButton);
    }

    private void addDividerInTextButton(){
        LinearLayout textButtonGroupParent = (LinearLayout) findViewById(R.id.text_button_group_parent);
        // Inflating with a root attaches the divider directly to the text button group.
        LayoutInflater.from(mContext).inflate(R.layout.item_divider_over_light , textButtonGroupParent);
    }

    private int convertDpToPixel(float dp){
        Resources resources = mContext.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The cast truncates. For example, 4 dp at density 1.33 is 5.32, which becomes 5 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * Fields left null hide the matching header slot in setHeader. The accessory listener is used
     * only when an accessory drawable is present.
     */
    public static class Header {
        private ImageView icon = null;
        private TextView title = null;
        private TextView description = null;
        private ImageView accessory = null;
        private View.OnClickListener accessoryOnClickListener = null;

        public Header(ImageView icon, TextView title, TextView description, ImageView accessory, View.OnClickListener accessoryOnClickListener){
            this.icon = icon;
            this.title = title;
            this.description = description;
            this.accessory = accessory;
            this.accessoryOnClickListener = accessoryOnClickListener;
        }

        public Header(ImageView icon, TextView title, TextView description){
            this.icon = icon;
            this.title = title;
            this.description = description;
        }

        public Header(TextView title, TextView description){
            this.title = title;
            this.description = description;
        }

        public Header(TextView title){
            this.title = title;
        }
    }

    /**
     * The disable flag is read once, when addImageButtonBlock builds the view, so it must be set
     * before the group is added.
     */
    public static class ImageButton {
        private boolean isDisable = false;
        private ImageView imageView;
        private String text;
        private View.OnClickListener onClickListener;

        public ImageButton(ImageView imageView, String text, View.OnClickListener onClickListener) {
            this.imageView = imageView;
            this.text = text;
            this.onClickListener = onClickListener;
        }

        public void setDisable(boolean isDisable) {
            this.isDisable = isDisable;
        }
    }

    public static class TextButton {
        private boolean isDisable = false;
        @StyleRes
        private int textAppearanceStyleId;
        private String text;
        private View.OnClickListener onClickListener;

        public TextButton(String text, int textAppearanceStyleId, View.OnClickListener onClickListener){
            this.text = text;
            this.textAppearanceStyleId = textAppearanceStyleId;
            this.onClickListener = onClickListener;
        }

        public TextButton(String text, View.OnClickListener onClickListener){
            this.text = text;
            // Without an explicit style, text buttons use fontBluePrimary.
            this.textAppearanceStyleId = R.style.fontBluePrimary;
            this.onClickListener = onClickListener;
        }

        public void setDisable(boolean isDisable) {
            this.isDisable = isDisable;
        }
    }
}
