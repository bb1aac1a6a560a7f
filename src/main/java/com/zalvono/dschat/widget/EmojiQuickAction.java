package com.zalvono.dschat.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.EmojiOne;
import com.zalvono.dschat.data.model.Sticker;

import java.util.Collections;
import java.util.List;

/**
 * Popup showing a row of emoji stickers above or below an anchor view
 */
public class EmojiQuickAction implements PopupWindow.OnDismissListener {

    private PopupWindow mPopupWindow;
    private Context mContext;
    private List<Sticker> mStickers;

    private View mRootView;
    private WindowManager mWindowManager;
    private OnItemClickListener mItemClickListener;

    /**
     * Six slots, one per index0 to index5 view. Slot 0 is the only one filled when the list has 1
     * to 5 stickers.
     */
    private ImageButton mImageButtons[] = new ImageButton[6];

    /**
     * Listener for item click
     */
    public interface OnItemClickListener {
        /**
         * Called when user selects a sticker
         *
         * @param source The popup window
         * @param pos    The position in list
         * @param name   The sticker
         */
        void onItemClick(EmojiQuickAction source, int pos, Sticker name);
    }

    /**
     * Listener called when the popup is dismissed
     */
    public interface OnDismissListener {
        /**
         * Called when the popup is dismissed
         */
        void onDismiss();
    }

    private PopupWindow.OnDismissListener mDismissListener;

    private boolean mDidAction;

    private int mAnimStyle;

    /**
     * Animation style that grows from the left each time
     */
    public static final int ANIM_GROW_FROM_LEFT = 1;
    /**
     * Animation style that grows from the right each time
     */
    public static final int ANIM_GROW_FROM_RIGHT = 2;
    /**
     * Animation style that grows from the center each time
     */
    public static final int ANIM_GROW_FROM_CENTER = 3;
    /**
     * Animation style that reflects each time
     */
    public static final int ANIM_REFLECT = 4;
    /**
     * Animation style that automatically adjusts to the anchor position on the display
     */
    public static final int ANIM_AUTO = 5;

    /**
     * Constructor
     *
     * @param context    Context
     * @param sticker Stickers
     */
    public EmojiQuickAction(Context context, List<Sticker> sticker) {
        mContext = context;
        mStickers = sticker;
        mRootView = View.inflate(mContext, R.layout.quickaction_emoji, null);
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ButterKnife.bind(this, mRootView);

        // With 1 to 5 stickers only the first gets a button. The candidate row is made visible and
        // filled only at six or more.
        if (mStickers.size() >= 1) {
            mImageButtons[0] = (ImageButton) mRootView.findViewById(R.id.index0);
            mImageButtons[0].setImageResource(EmojiOne.emojiResId(mStickers.get(0).name()));
        }

        if (mStickers.size() >= 6) {
            ((LinearLayout) mRootView.findViewById(R.id.candidate)).setVisibility(View.VISIBLE);

            mImageButtons[1] = (ImageButton) mRootView.findViewById(R.id.index1);
            mImageButtons[1].setImageResource(EmojiOne.emojiResId(mStickers.get(1).name()));

            mImageButtons[2] = (ImageButton) mRootView.findViewById(R.id.index2);
            mImageButtons[2].setImageResource(EmojiOne.emojiResId(mStickers.get(2).name()));

            mImageButtons[3] = (ImageButton) mRootView.findViewById(R.id.index3);
            mImageButtons[3].setImageResource(EmojiOne.emojiResId(mStickers.get(3).name()));

            mImageButtons[4] = (ImageButton) mRootView.findViewById(R.id.index4);
            mImageButtons[4].setImageResource(EmojiOne.emojiResId(mStickers.get(4).name()));

            mImageButtons[5] = (ImageButton) mRootView.findViewById(R.id.index5);
            mImageButtons[5].setImageResource(EmojiOne.emojiResId(mStickers.get(5).name()));
        }

        mPopupWindow = new PopupWindow(mRootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // ACTION_OUTSIDE reaches this interceptor because outside touches are enabled below.
        // Consuming it dismisses the popup on any tap outside it.
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mPopupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // The popup is given a non-null background so that it reacts to outside touches.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));

        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mAnimStyle = ANIM_AUTO;
    }

    /**
     * Set animation style
     *
     * @param mAnimStyle animation style, default is set to ANIM_AUTO
     */
    public void setAnimStyle(int mAnimStyle) {
        this.mAnimStyle = mAnimStyle;
    }

    /**
     * Set listener for action item clicked
     *
     * @param listener Listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Show quickaction popup. Popup is automatically positioned, on top or bottom of anchor view.
     */
    public void show(View anchor) {
        // Reset on every show, so a flag from an earlier showing never affects this one.
        mDidAction = false;

        int[] location = new int[2];

        anchor.getLocationInWindow(location);

        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
                + anchor.getHeight());

        // Measured before showing so that rootWidth and rootHeight are known for positioning.
        mRootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int rootWidth = mRootView.getMeasuredWidth();
        int rootHeight = mRootView.getMeasuredHeight();

        int screenWidth;
        int screenHeight;
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        int xPos;
        // If the popup would run past the right edge, its right edge is aligned with the anchor's
        // right edge. For example, with screen 1080, anchor left 900 and width 100, and root 400,
        // xPos is 600. Otherwise the popup is centred on the anchor, falling back to the anchor's
        // left when that goes negative.
        if ((anchorRect.left + rootWidth) > screenWidth) {
            xPos = anchorRect.left - (rootWidth - anchor.getWidth());
            xPos = (xPos < 0) ? 0 : xPos;
        } else {
            xPos = anchorRect.centerX() - (rootWidth / 2);
            xPos = (xPos < 0) ? anchorRect.left : xPos;
        }

        // Free space above and below the anchor, measured in window coordinates.
        int dyTop = anchorRect.top;
        int dyBottom = screenHeight - anchorRect.bottom;

        // show above the anchor when there is more room above than below
        boolean onTop = dyTop > dyBottom;

        int yPos;
        // The popup is placed on the side with more room. If it is taller than that space, the
        // root view's layout height is reduced.
        if (onTop) {
            if (rootHeight > dyTop) {
                yPos = rootHeight;
                mRootView.getLayoutParams().height = anchorRect.top - anchor.getHeight();
            } else {
                yPos = anchorRect.top - rootHeight;
            }
        } else {
            // Below the anchor the popup starts at the anchor's bottom, and its height is clipped
            // to the space left.
            yPos = anchorRect.bottom;
            if (rootHeight > dyBottom) {
                mRootView.getLayoutParams().height = dyBottom;
            }
        }

        // The animation is set before showAtLocation so that it applies to this showing.
        setAnimationStyle(screenWidth, anchorRect.centerX(), onTop);

        mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }

    /**
     * Set animation style
     *
     * @param screenWidth screen width
     * @param requestedX  distance from left edge
     * @param onTop       flag to indicate where the popup should be displayed. Set TRUE and popup will be shown on top of the anchor view and vice versa
     */
    private void setAnimationStyle(int screenWidth, int requestedX, boolean onTop) {
        int arrowPos;

        switch (mAnimStyle) {
            case ANIM_GROW_FROM_LEFT:
                mPopupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
                break;

            case ANIM_GROW_FROM_RIGHT:
                mPopupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
                break;
            case ANIM_GROW_FROM_CENTER:
                mPopupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
                break;
            case ANIM_REFLECT:
                mPopupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Reflect : R.style.Animations_PopDownMenu_Reflect);
                break;

            case ANIM_AUTO:
                // The screen is split into quarters by the anchor's centre x. For width 1080,
                // arrowPos is 270: x up to 270 grows from the left, x under 810 from the centre,
                // and anything else from the right.
                arrowPos = (screenWidth / 4);

                if (requestedX <= arrowPos) {
                    mPopupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
                } else if (requestedX > arrowPos && requestedX < (3 * arrowPos)) {
                    mPopupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
                } else {
                    mPopupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
                }

                break;
        }
    }

    /**
     * A tapped sticker swaps places with slot 0, both in the images and in mStickers, so the last
     * pick stays first. For example, tapping index3 exchanges stickers 0 and 3. The listener gets
     * the index from before the swap.
     */
    public void onClickIndex(View view) {
        int index;

        switch (view.getId()) {
            case R.id.index0:
                index = 0;
                break;
            case R.id.index1:
                index = 1;
                break;
            case R.id.index2:
                index = 2;
                break;
            case R.id.index3:
                index = 3;
                break;
            case R.id.index4:
                index = 4;
                break;
            case R.id.index5:
                index = 5;
                break;
            default:
                index = -1;
        }

        // The first sticker is captured before the swap so that its image can move to the tapped
        // slot.
        Sticker firstSticker = mStickers.get(0);
        Sticker selectedSticker = mStickers.get(index);
        if (index > -1 && mItemClickListener != null) {
            mItemClickListener.onItemClick(this, index, selectedSticker);
        }

        mImageButtons[0].setImageResource(EmojiOne.emojiResId(selectedSticker.name()));
        mImageButtons[index].setImageResource(EmojiOne.emojiResId(firstSticker.name()));
        Collections.swap(mStickers, 0, index);
    }

    /**
     * Dismiss quickaction popup.
     */
    public void dismiss() {
        mPopupWindow.dismiss();
    }

    /**
     * Set listener for window dismissed.
     *
     * @param listener Listener
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        // The popup calls the given listener directly. This class's onDismiss runs only if this
        // instance itself is passed in.
        mPopupWindow.setOnDismissListener(listener);
        mDismissListener = listener;
    }

    @Override
    public void onDismiss() {
        // The stored listener is forwarded to only while mDidAction is false, which show() sets.
        if (!mDidAction && mDismissListener != null) {
            mDismissListener.onDismiss();
        }
    }
}
