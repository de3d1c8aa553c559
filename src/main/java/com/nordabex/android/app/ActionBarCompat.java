/*
 * A title bar built on RelativeLayout that fills itself from a menu resource. loadMenu gets the
 * items from ActionMenuHelper, turns each show-as-action item into an ImageButton, chains those
 * buttons from the right edge, and counts the other items as overflow entries. Several fixed child
 * views, found by id, must already be in the layout. loadMenu shows or hides them by mode and
 * sends their clicks to the activity's onOptionsItemSelected. The overflow button calls
 * showOverflowMenu, which reads the items and overflowCount stored by loadMenu, so loadMenu must
 * run first.
 */
package com.nordabex.android.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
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

public class ActionBarCompat
  extends RelativeLayout
{
  /**
   * True while the bar shows an action-mode menu; show(false) sets it back to false.
   */
  private boolean actionMode;
  private Activity activity;
  private AlphaAnimation anim;
  /**
   * Items from the last loadMenu; showOverflowMenu reads them again to hide or list entries.
   */
  private Vector<ActionMenuHelper.ActionMenuItem> items;
  private int menuResId;
  /**
   * Counts items that are not shown as actions, but only when ActionMenuHelper reports an overflow
   * menu; zero hides the overflow button and makes showOverflowMenu do nothing.
   */
  private int overflowCount;
  /**
   * Holds the overflow dialog used before Honeycomb, so onConfigurationChanged can dismiss it.
   */
  private AlertDialog overflowDialog;
  /**
   * Holds the overflow popup used on Honeycomb and later, so onConfigurationChanged can dismiss
   * it.
   */
  private PopupMenu overflowMenu;
  
  public ActionBarCompat(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  // Removes all children except the bar's fixed views
  private void clear()
  {
    // Walks from the last child down, so removeViewAt never shifts a child that has not been
    // checked yet.
    int i = getChildCount() - 1;
    while (i >= 0)
    {
      int id = getChildAt(i).getId();
      if ((id != R.dimen.sobot_DIMEN_44PX) && (id != R.dimen.sobot_DIMEN_48PX) && (id != R.dimen.sobot_DIMEN_40PX) && (id != R.dimen.sobot_DIMEN_432PX) && (id != R.dimen.sobot_DIMEN_504PX)) {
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
   * Can be called again, for example after a configuration change: each call removes the buttons
   * added before and builds them anew from the menu resource.
   */
  public void loadMenu(Activity activity, int menuResId, boolean actionMode)
  {
    this.activity = activity;
    this.menuResId = menuResId;
    this.actionMode = actionMode;
    Resources resources = this.activity.getResources();
    if (this.actionMode) {
      setBackgroundDrawable(resources.getDrawable(com.nordabex.android.studentphone.R.drawable.aliwx_btn_search_bar));
    } else {
      setBackgroundColor(resources.getColor(R.string.sobot_btn_submit_text));
    }
    // Clears old buttons before adding new ones, so repeated loads do not stack duplicates.
    clear();
    this.items = ActionMenuHelper.getMenuItems(this.activity, this.menuResId, this.actionMode);
    Vector<ImageButton> buttons = new Vector<ImageButton>();
    boolean hasOverflow = ActionMenuHelper.hasOverflowMenu(this.actionMode);
    this.overflowCount = 0;
    int index = 0;
    while (index < this.items.size())
    {
      // Declared final because the click and long-click listeners below capture it.
      final ActionMenuHelper.ActionMenuItem item = this.items.elementAt(index);
      if (item.isShowAsAction())
      {
        // Inflated with this bar as root but not attached, so the button gets RelativeLayout
        // params, which the chaining loop below casts and adds rules to.
        final ImageButton button = (ImageButton)LayoutInflater.from(this.activity).inflate(com.nordabex.android.studentphone.R.layout.activity_lesson, this, false);
        button.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v)
          {
            ActionBarCompat.this.activity.onOptionsItemSelected(item);
          }
        });
        button.setOnLongClickListener(new View.OnLongClickListener()
        {
          public boolean onLongClick(View v)
          {
            int screenWidth = ActionBarCompat.this.getContext().getResources().getDisplayMetrics().widthPixels;
            int[] location = new int[2];
            button.getLocationOnScreen(location);
            Toast toast = Toast.makeText(ActionBarCompat.this.getContext(), item.getTitle(), Toast.LENGTH_SHORT);
            // At TOP|RIGHT the x offset counts from the right edge. With a 1080 screen and a
            // button at x=900 that is 96 wide, 1080-900-48=132, which puts the toast's right
            // edge at the button's centre.
            toast.setGravity(Gravity.TOP | Gravity.RIGHT, screenWidth - location[0] - button.getWidth() / 2, button.getHeight());
            toast.show();
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
          }
        });
        // The item id doubles as the view id, which the chaining loop uses as the LEFT_OF anchor
        // for the next button to the left.
        button.setId(item.getItemId());
        button.setImageDrawable(item.getIcon());
        addView(button);
        buttons.add(button);
      }
      else if (hasOverflow)
      {
        this.overflowCount += 1;
      }
      index += 1;
    }
    View view = findViewById(R.dimen.sobot_DIMEN_44PX);
    // The home view never shows in action mode.
    view.setVisibility(((!this.actionMode) && (ActionMenuHelper.isHomeVisible())) ? View.VISIBLE : View.GONE);
    view.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // Sends the activity a new item with a fixed id and -1 for the other constructor
        // arguments.
        ActionMenuHelper.ActionMenuItem item = new ActionMenuHelper.ActionMenuItem(ActionBarCompat.this.activity, 16908332, -1, -1, -1);
        ActionBarCompat.this.activity.onOptionsItemSelected(item);
      }
    });
    ImageButton cancelButton = (ImageButton)findViewById(R.dimen.sobot_DIMEN_40PX);
    view = findViewById(R.dimen.sobot_DIMEN_432PX);
    // Both the cancel button and the view with id sobot_DIMEN_432PX appear only in action mode.
    cancelButton.setVisibility(this.actionMode ? View.VISIBLE : View.GONE);
    view.setVisibility(this.actionMode ? View.VISIBLE : View.GONE);
    cancelButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // Hides the bar first, which also clears actionMode, and then reports an item carrying the
        // cancel button's id.
        ActionBarCompat.this.show(false);
        ActionMenuHelper.ActionMenuItem item = new ActionMenuHelper.ActionMenuItem(ActionBarCompat.this.activity, R.dimen.sobot_DIMEN_40PX, -1, -1, -1);
        ActionBarCompat.this.activity.onOptionsItemSelected(item);
      }
    });
    ImageButton overflowButton = (ImageButton)findViewById(R.dimen.sobot_DIMEN_504PX);
    overflowButton.setVisibility(this.overflowCount > 0 ? View.VISIBLE : View.GONE);
    overflowButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        ActionBarCompat.this.showOverflowMenu(ActionBarCompat.this.activity, ActionBarCompat.this.menuResId);
      }
    });
    // Chain the action buttons right to left, ending at the overflow button or the parent's right edge
    index = buttons.size() - 1;
    // Starting the anchor at the overflow button makes the rightmost action button sit to its left
    // whenever an overflow exists.
    int anchorId = R.dimen.sobot_DIMEN_504PX;
    while (index >= 0)
    {
      ImageButton button = buttons.elementAt(index);
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)button.getLayoutParams();
      // Example with buttons A, B and C and no overflow: C aligns to the parent's right, B goes
      // left of C, and A left of B. With an overflow, C goes left of the overflow button instead.
      if ((index == buttons.size() - 1) && (this.overflowCount == 0)) {
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      } else {
        params.addRule(RelativeLayout.LEFT_OF, anchorId);
      }
      button.setLayoutParams(params);
      anchorId = button.getId();
      index -= 1;
    }
    requestLayout();
  }
  
  protected void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    ViewGroup.LayoutParams params = getLayoutParams();
    // Resets the bar height for the new configuration; the cast requires the view's context to be
    // an Activity.
    params.height = ReaderUtils.getBarSize((Activity)getContext());
    setLayoutParams(params);
    // Rebuilds only while the bar is on screen, dismissing any open overflow popup or dialog
    // before the buttons are recreated.
    if (isShown())
    {
      if (this.overflowMenu != null) {
        this.overflowMenu.dismiss();
      }
      if (this.overflowDialog != null) {
        this.overflowDialog.dismiss();
      }
      loadMenu(this.activity, this.menuResId, this.actionMode);
    }
  }
  
  protected void onLayout(boolean changed, int l, int t, int r, int b)
  {
    super.onLayout(changed, l, t, r, b);
    // Uses INVISIBLE rather than GONE, so the view keeps its place in the layout.
    View view = findViewById(R.dimen.sobot_DIMEN_48PX);
    // In action mode the view is always hidden, and the overlap check is skipped.
    if (this.actionMode)
    {
      view.setVisibility(View.INVISIBLE);
      return;
    }
    int childCount = getChildCount();
    int index = indexOfChild(view);
    int screenWidth = ActionMenuHelper.getScreenWidth(this.activity);
    int itemWidth = ActionMenuHelper.getItemWidth(this.activity);
    // Hide the view when it would overlap the buttons laid out after it
    if (view.getRight() >= screenWidth - ((childCount - index - 1) * itemWidth)) {
      view.setVisibility(View.INVISIBLE);
    } else {
      view.setVisibility(View.VISIBLE);
    }
  }
  
  /**
   * Returns true only when the visibility really switches between GONE and VISIBLE; show(false)
   * leaves action mode even when it returns false.
   */
  public boolean show(boolean show)
  {
    boolean changed = true;
    if (!show) {
      this.actionMode = false;
    }
    if (this.anim != null) {
      // Stops a fade that is still running before a new one can start.
      this.anim.cancel();
    }
    // An INVISIBLE bar matches neither case and is reported as unchanged.
    if (((show) && (getVisibility() == View.GONE)) || ((!show) && (getVisibility() == View.VISIBLE)))
    {
      float from = show ? 0.0F : 1.0F;
      float to = show ? 1.0F : 0.0F;
      this.anim = new AlphaAnimation(from, to);
      this.anim.setDuration(300L);
      this.anim.setAnimationListener(new Animation.AnimationListener()
      {
        public void onAnimationEnd(Animation animation)
        {
          // Clears the field when the fade ends, so the next call has nothing to cancel.
          ActionBarCompat.this.anim = null;
        }
        
        public void onAnimationRepeat(Animation animation) {}
        
        public void onAnimationStart(Animation animation) {}
      });
      startAnimation(this.anim);
      // Visibility changes at once; only the alpha fade plays out over the 300 ms.
      setVisibility(show ? View.VISIBLE : View.GONE);
    }
    else
    {
      changed = false;
    }
    return changed;
  }
  
  public void showOverflowMenu(final Activity activity, int menuResId)
  {
    // Nothing opens when every item is shown as an action button.
    if (this.overflowCount > 0)
    {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
      {
        this.overflowMenu = new PopupMenu(activity, findViewById(R.dimen.sobot_DIMEN_504PX));
        // Inflates the whole menu resource and then hides the items that already have buttons;
        // this needs each action item's id to be present in that resource.
        this.overflowMenu.getMenuInflater().inflate(menuResId, this.overflowMenu.getMenu());
        Iterator<ActionMenuHelper.ActionMenuItem> iterator = this.items.iterator();
        while (iterator.hasNext())
        {
          ActionMenuHelper.ActionMenuItem item = iterator.next();
          if (item.isShowAsAction()) {
            this.overflowMenu.getMenu().findItem(item.getItemId()).setVisible(false);
          }
        }
        // Lets the activity adjust the popup's menu before it is shown, as it would for an options
        // menu.
        activity.onPrepareOptionsMenu(this.overflowMenu.getMenu());
        this.overflowMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
          public boolean onMenuItemClick(MenuItem menuItem)
          {
            return activity.onOptionsItemSelected(menuItem);
          }
        });
        this.overflowMenu.show();
        return;
      }
      // Before Honeycomb, the non-action items fill parallel arrays in item order. For items [A as
      // action, B, C], itemIds is [B, C], so tapping position 1 selects C.
      final int[] itemIds = new int[this.overflowCount];
      CharSequence[] titles = new CharSequence[this.overflowCount];
      Iterator<ActionMenuHelper.ActionMenuItem> iterator = this.items.iterator();
      int index = 0;
      while (iterator.hasNext())
      {
        ActionMenuHelper.ActionMenuItem item = iterator.next();
        if (!item.isShowAsAction())
        {
          itemIds[index] = item.getItemId();
          titles[index] = item.getTitle();
          index += 1;
        }
      }
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setItems(titles, new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int which)
        {
          // The list position maps back to the item id through itemIds.
          ActionMenuHelper.ActionMenuItem item = new ActionMenuHelper.ActionMenuItem(activity, itemIds[which], -1, -1, -1);
          activity.onOptionsItemSelected(item);
        }
      });
      this.overflowDialog = builder.show();
      // A touch outside the list dismisses the dialog.
      this.overflowDialog.setCanceledOnTouchOutside(true);
    }
  }
}
