package com.nordabex.android.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sobot.chat.R;
import com.nordabex.android.reader.app.ActionMenuHelper;
import com.nordabex.android.reader.app.ReaderUtils;

import java.util.Iterator;
import java.util.Vector;

/**
 * Action bar built from a menu resource. Items marked show-as-action become image buttons, and the
 * rest go to an overflow menu.
 */
public class ActionBarCompat
  extends RelativeLayout
{
  private boolean actionMode;
  private Activity activity;
  private AlphaAnimation anim;
  private Vector<ActionMenuHelper.ActionMenuItem> items;
  private int menuResId;
  private int overflowCount;
  private AlertDialog overflowDialog;
  private PopupMenu overflowMenu;
  
  public ActionBarCompat(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }
  
  // Removes all children except the bar's fixed views
  private void clear()
  {
    // Walks from the last child so that removeViewAt does not shift the children still to be
    // visited.
    int i = getChildCount() - 1;
    while (i >= 0)
    {
      int j = getChildAt(i).getId();
      if ((j != R.dimen.sobot_DIMEN_44PX) && (j != R.dimen.sobot_DIMEN_48PX) && (j != R.dimen.sobot_DIMEN_40PX) && (j != R.dimen.sobot_DIMEN_432PX) && (j != R.dimen.sobot_DIMEN_504PX)) {
        removeViewAt(i);
      }
      i -= 1;
    }
  }
  
  public boolean inActionMode()
  {
    return this.actionMode;
  }
  
  /**
   * Rebuilds the bar from scratch. The layout must already contain the five fixed views looked up
   * below, or findViewById returns null and this throws.
   */
  public void loadMenu(Activity paramActivity, int paramInt, boolean paramBoolean)
  {
    this.activity = paramActivity;
    this.menuResId = paramInt;
    this.actionMode = paramBoolean;
    Resources localResources = this.activity.getResources();
    if (this.actionMode) {
      setBackgroundDrawable(localResources.getDrawable(com.nordabex.android.studentphone.R.drawable.aliwx_btn_search_bar));
    } else {
      setBackgroundColor(localResources.getColor(R.string.sobot_btn_submit_text));
    }
    // Clearing first stops repeated calls, such as after a configuration change, from stacking
    // duplicate buttons.
    clear();
    this.items = ActionMenuHelper.getMenuItems(this.activity, this.menuResId, this.actionMode);
    Vector<ImageButton> localVector = new Vector<ImageButton>();
    boolean bool = ActionMenuHelper.hasOverflowMenu(this.actionMode);
    // Non-action items are counted only when an overflow menu is allowed; otherwise the bar gives
    // no way to reach them.
    this.overflowCount = 0;
    paramInt = 0;
    while (paramInt < this.items.size())
    {
      final ActionMenuHelper.ActionMenuItem localActionMenuItem = this.items.elementAt(paramInt);
      if (localActionMenuItem.isShowAsAction())
      {
        final ImageButton localImageButton = (ImageButton)LayoutInflater.from(this.activity).inflate(com.nordabex.android.studentphone.R.layout.activity_lesson, this, false);
        localImageButton.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View paramAnonymousView)
          {
            ActionBarCompat.this.activity.onOptionsItemSelected(localActionMenuItem);
          }
        });
        localImageButton.setOnLongClickListener(new View.OnLongClickListener()
        {
          public boolean onLongClick(View paramAnonymousView)
          {
            int i = ActionBarCompat.this.getContext().getResources().getDisplayMetrics().widthPixels;
            int[] arrayOfInt = new int[2];
            localImageButton.getLocationOnScreen(arrayOfInt);
            Toast localToast = Toast.makeText(ActionBarCompat.this.getContext(), localActionMenuItem.getTitle(), 0);
            // 53 is TOP|RIGHT, so the x offset counts from the right edge. With a 1080 screen and
            // a button at x=900 that is 96 wide, 1080-900-48=132, which puts the toast's right
            // edge at the button's centre.
            localToast.setGravity(53, i - arrayOfInt[0] - localImageButton.getWidth() / 2, localImageButton.getHeight());
            localToast.show();
            return true;
          }
        });
        // The item id doubles as the view id that the layout rules below anchor to, so item ids
        // must be unique within the bar.
        localImageButton.setId(localActionMenuItem.getItemId());
        localImageButton.setImageDrawable(localActionMenuItem.getIcon());
        addView(localImageButton);
        localVector.add(localImageButton);
      }
      else if (bool)
      {
        this.overflowCount += 1;
      }
      paramInt += 1;
    }
    View localView = findViewById(R.dimen.sobot_DIMEN_44PX);
    // 0 is VISIBLE and 8 is GONE; the home view never shows in action mode.
    localView.setVisibility(((!this.actionMode) && (ActionMenuHelper.isHomeVisible())) ? 0 : 8);
    localView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramAnonymousView)
      {
        // 16908332 is android.R.id.home, so the activity handles this click as its Up action.
        ActionMenuHelper.ActionMenuItem localActionMenuItem = new ActionMenuHelper.ActionMenuItem(ActionBarCompat.this.activity, 16908332, -1, -1, -1);
        ActionBarCompat.this.activity.onOptionsItemSelected(localActionMenuItem);
      }
    });
    ImageButton localCancelButton = (ImageButton)findViewById(R.dimen.sobot_DIMEN_40PX);
    localView = findViewById(R.dimen.sobot_DIMEN_432PX);
    localCancelButton.setVisibility(this.actionMode ? 0 : 8);
    localView.setVisibility(this.actionMode ? 0 : 8);
    localCancelButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramAnonymousView)
      {
        // Hiding first clears actionMode before the activity hears about the cancel.
        ActionBarCompat.this.show(false);
        ActionMenuHelper.ActionMenuItem localActionMenuItem = new ActionMenuHelper.ActionMenuItem(ActionBarCompat.this.activity, R.dimen.sobot_DIMEN_40PX, -1, -1, -1);
        ActionBarCompat.this.activity.onOptionsItemSelected(localActionMenuItem);
      }
    });
    ImageButton localOverflowButton = (ImageButton)findViewById(R.dimen.sobot_DIMEN_504PX);
    // overflowCount is zero whenever hasOverflowMenu is false, so the overflow button appears only
    // when an overflow menu is allowed.
    localOverflowButton.setVisibility(this.overflowCount > 0 ? 0 : 8);
    localOverflowButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramAnonymousView)
      {
        ActionBarCompat.this.showOverflowMenu(ActionBarCompat.this.activity, ActionBarCompat.this.menuResId);
      }
    });
    // Chain the action buttons right to left, ending at the overflow button or the parent's right edge
    paramInt = localVector.size() - 1;
    // Anchor for the rightmost button; it is used only when the overflow button is visible.
    int j = R.dimen.sobot_DIMEN_504PX;
    while (paramInt >= 0)
    {
      ImageButton localImageButton = localVector.elementAt(paramInt);
      RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams)localImageButton.getLayoutParams();
      // Rule 11 is ALIGN_PARENT_RIGHT and rule 0 is LEFT_OF.
      if ((paramInt == localVector.size() - 1) && (this.overflowCount == 0)) {
        localLayoutParams.addRule(11);
      } else {
        localLayoutParams.addRule(0, j);
      }
      localImageButton.setLayoutParams(localLayoutParams);
      // The next button to the left anchors on this one.
      j = localImageButton.getId();
      paramInt -= 1;
    }
    requestLayout();
  }
  
  protected void onConfigurationChanged(Configuration paramConfiguration)
  {
    super.onConfigurationChanged(paramConfiguration);
    ViewGroup.LayoutParams localLayoutParams = getLayoutParams();
    // getContext must be an Activity here, or the cast throws.
    localLayoutParams.height = ReaderUtils.getBarSize((Activity)getContext());
    setLayoutParams(localLayoutParams);
    if (isShown())
    {
      // Open menus refer to buttons that loadMenu is about to replace, so they are dismissed
      // first.
      if (this.overflowMenu != null) {
        this.overflowMenu.dismiss();
      }
      if (this.overflowDialog != null) {
        this.overflowDialog.dismiss();
      }
      loadMenu(this.activity, this.menuResId, this.actionMode);
    }
  }
  
  protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
    // Uses INVISIBLE (4) rather than GONE, so the view keeps its place in the layout.
    View localView = findViewById(R.dimen.sobot_DIMEN_48PX);
    if (this.actionMode)
    {
      localView.setVisibility(4);
      return;
    }
    int i = getChildCount();
    int j = indexOfChild(localView);
    // Assumes the bar spans the screen and each child after this view is one item wide. With a
    // 1080 screen, 3 such children and items 96 wide, the view hides once its right edge reaches
    // 792.
    int k = ActionMenuHelper.getScreenWidth(this.activity);
    int m = ActionMenuHelper.getItemWidth(this.activity);
    // Hide the view when it would overlap the buttons laid out after it
    if (localView.getRight() >= k - ((i - j - 1) * m)) {
      localView.setVisibility(4);
    } else {
      localView.setVisibility(0);
    }
  }
  
  /**
   * Returns true only when the visibility actually changes. Hiding also leaves action mode;
   * showing keeps the mode set by loadMenu.
   */
  public boolean show(boolean paramBoolean)
  {
    boolean bool = true;
    if (!paramBoolean) {
      this.actionMode = false;
    }
    if (this.anim != null) {
      this.anim.cancel();
    }
    if (((paramBoolean) && (getVisibility() == 8)) || ((!paramBoolean) && (getVisibility() == 0)))
    {
      float f1 = paramBoolean ? 0.0F : 1.0F;
      float f2 = paramBoolean ? 1.0F : 0.0F;
      this.anim = new AlphaAnimation(f1, f2);
      this.anim.setDuration(300L);
      this.anim.setAnimationListener(new Animation.AnimationListener()
      {
        public void onAnimationEnd(Animation paramAnonymousAnimation)
        {
          ActionBarCompat.this.anim = null;
        }
        
        public void onAnimationRepeat(Animation paramAnonymousAnimation) {}
        
        public void onAnimationStart(Animation paramAnonymousAnimation) {}
      });
      startAnimation(this.anim);
      // Visibility changes at once, and the 300 ms fade only plays over it.
      setVisibility(paramBoolean ? 0 : 8);
    }
    else
    {
      bool = false;
    }
    return bool;
  }
  
  /**
   * Does nothing unless loadMenu counted overflow items.
   */
  public void showOverflowMenu(final Activity paramActivity, int paramInt)
  {
    if (this.overflowCount > 0)
    {
      // From API 11 on, PopupMenu inflates the whole menu and hides the items already shown as
      // buttons.
      if (Build.VERSION.SDK_INT >= 11)
      {
        this.overflowMenu = new PopupMenu(paramActivity, findViewById(R.dimen.sobot_DIMEN_504PX));
        this.overflowMenu.getMenuInflater().inflate(paramInt, this.overflowMenu.getMenu());
        Iterator<ActionMenuHelper.ActionMenuItem> localIterator = this.items.iterator();
        while (localIterator.hasNext())
        {
          ActionMenuHelper.ActionMenuItem localActionMenuItem = localIterator.next();
          if (localActionMenuItem.isShowAsAction()) {
            this.overflowMenu.getMenu().findItem(localActionMenuItem.getItemId()).setVisible(false);
          }
        }
        // Lets the activity adjust the overflow items before they appear, as it would with its own
        // options menu.
        paramActivity.onPrepareOptionsMenu(this.overflowMenu.getMenu());
        this.overflowMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
          public boolean onMenuItemClick(MenuItem paramAnonymousMenuItem)
          {
            return paramActivity.onOptionsItemSelected(paramAnonymousMenuItem);
          }
        });
        this.overflowMenu.show();
        return;
      }
      // On older platforms the arrays are sized by overflowCount. This matches the number of
      // non-action items, because the count is nonzero only when every such item was counted.
      final int[] arrayOfInt = new int[this.overflowCount];
      CharSequence[] arrayOfCharSequence = new CharSequence[this.overflowCount];
      Iterator<ActionMenuHelper.ActionMenuItem> localIterator = this.items.iterator();
      paramInt = 0;
      while (localIterator.hasNext())
      {
        ActionMenuHelper.ActionMenuItem localActionMenuItem = localIterator.next();
        if (!localActionMenuItem.isShowAsAction())
        {
          arrayOfInt[paramInt] = localActionMenuItem.getItemId();
          arrayOfCharSequence[paramInt] = localActionMenuItem.getTitle();
          paramInt += 1;
        }
      }
      AlertDialog.Builder localBuilder = new AlertDialog.Builder(paramActivity);
      localBuilder.setItems(arrayOfCharSequence, new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
        {
          // The list position maps back to the item id through arrayOfInt.
          ActionMenuHelper.ActionMenuItem localActionMenuItem = new ActionMenuHelper.ActionMenuItem(paramActivity, arrayOfInt[paramAnonymousInt], -1, -1, -1);
          paramActivity.onOptionsItemSelected(localActionMenuItem);
        }
      });
      this.overflowDialog = localBuilder.show();
      this.overflowDialog.setCanceledOnTouchOutside(true);
    }
  }
}
