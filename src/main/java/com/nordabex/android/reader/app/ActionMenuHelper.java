/*
 * Parses a menu XML resource into ActionMenuItem objects. The parse walks the pull parser's events
 * and builds one item for each "item" start tag. It reads the android-namespace id, title, icon
 * and showAsAction attributes, using -1 when a title or icon is absent. An instance parses its
 * menu once, in resource order. getItemView then maps an index in that order to the matching view
 * inside the ActionBarCompat bar. ActionMenuItem implements MenuItem just enough to carry these
 * values, plus the setters callers may use afterwards.
 */
package com.nordabex.android.reader.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import com.nordabex.android.app.ActionBarCompat;
import com.nordabex.android.util.LogUtil;

import org.xmlpull.v1.XmlPullParser;

import java.util.Vector;

/**
 * Reads a menu resource for the reader's own action bar (ActionBarCompat): each item's id, title,
 * icon and whether it shows as a button. An instance knows a bar and its menu, to find the button
 * of an item on screen.
 */
public class ActionMenuHelper {

    /**
     * Attributes are looked up only in this namespace. An attribute written in any other namespace
     * is not found and falls back to its default; for showAsAction that default is 0, meaning no
     * button.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private final ActionBarCompat bar;
    /**
     * Parsed once in the constructor. Its order is the index order that getItemView expects, so
     * reordering the menu resource changes which item an index means.
     */
    private final Vector<ActionMenuItem> items;

    public ActionMenuHelper(Activity activity, ActionBarCompat bar, int menuResId) {
        this.bar = bar;
        this.items = getMenuItems(activity, menuResId, false);
    }

    /** The items of the menu resource, in order. */
    public static Vector<ActionMenuItem> getMenuItems(Activity activity, int menuResId, boolean actionMode) {
        Vector<ActionMenuItem> items = new Vector<ActionMenuItem>();
        XmlResourceParser parser = activity.getResources().getXml(menuResId);
        try {
            // The loop starts from the parser's current event (START_DOCUMENT) and calls next()
            // until END_DOCUMENT, so every element of the file is visited.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Item tags match at any depth, so items inside a nested menu are added to the
                // same flat list, after the items that come before them.
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    // A missing id gives 0, and a missing title or icon gives -1. The
                    // ActionMenuItem constructor treats -1 as "none" and loads nothing for it.
                    items.add(new ActionMenuItem(activity, parser.getAttributeResourceValue(ANDROID, "id", 0),
                            parser.getAttributeResourceValue(ANDROID, "title", -1), parser.getAttributeResourceValue(ANDROID, "icon", -1),
                            parser.getAttributeIntValue(ANDROID, "showAsAction", 0)));
                }
            }
        } catch (Exception e) {
            // Any failure while parsing is only logged. The items added before it are still
            // returned, so the caller may get a partial or empty list.
            LogUtil.error("menu " + menuResId, e);
        } finally {
            // Closed in finally so the parser is released on success and on failure alike.
            parser.close();
        }
        return items;
    }

    /** The items that are no buttons go to an overflow menu. */
    public static boolean hasOverflowMenu(boolean actionMode) {
        return true;
    }

    /** The bar's home (back) button shows. */
    public static boolean isHomeVisible() {
        return true;
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /** The width of a button of the bar: 48 dp. */
    public static int getItemWidth(Activity activity) {
        // For example, density 3.0 gives 144 px and density 1.5 gives 72 px.
        return Math.round(48 * activity.getResources().getDisplayMetrics().density);
    }

    /** The button of the index-th item, or the overflow button when the item has none. */
    public View getItemView(int index) {
        // Vector.get throws ArrayIndexOutOfBoundsException for an index outside the parsed items.
        // The lookup only finds views inside the bar's own view hierarchy.
        View view = bar.findViewById(items.get(index).getItemId());
        return view != null ? view : bar.findViewById(com.sobot.chat.R.dimen.sobot_DIMEN_504PX);
    }

    /**
     * An item of a menu resource; -1 for a title, icon or show-as-action it has not. An item made
     * for a tap the bar reports has only its id.
     */
    public static class ActionMenuItem implements MenuItem {
        /**
         * Kept so that setTitle(int), setIcon(int) and setActionView(int) can load resources after
         * construction.
         */
        private final Context context;
        private final int itemId;
        private CharSequence title;
        private Drawable icon;
        private int showAsAction;
        /**
         * Items start visible and enabled. Only the setters change these flags; the parse never
         * does.
         */
        private boolean visible = true;
        private boolean enabled = true;
        private boolean checkable;
        private boolean checked;
        private Intent intent;
        private char numericShortcut;
        private char alphabeticShortcut;
        private View actionView;
        private ActionProvider actionProvider;

        /**
         * A -1 title or icon id leaves the field null instead of loading a resource. A -1
         * showAsAction is stored as 0, which isShowAsAction reads as "not a button".
         */
        public ActionMenuItem(Context context, int itemId, int titleResId, int iconResId, int showAsAction) {
            this.context = context;
            this.itemId = itemId;
            this.title = titleResId == -1 ? null : context.getText(titleResId);
            this.icon = iconResId == -1 ? null : context.getResources().getDrawable(iconResId);
            this.showAsAction = showAsAction == -1 ? 0 : showAsAction;
        }

        /** Whether the item shows as a button (always, or if there is room). */
        public boolean isShowAsAction() {
            // For example, 5 (if room, with text) gives true, because the if-room bit is set. A
            // value of 4 (with text only) gives false.
            return (showAsAction & (SHOW_AS_ACTION_ALWAYS | SHOW_AS_ACTION_IF_ROOM)) != 0;
        }

        public int getItemId() {
            return itemId;
        }

        /**
         * Every item reports group 0 and order 0. The only ordering is the list order from the
         * menu resource.
         */
        public int getGroupId() {
            return 0;
        }

        public int getOrder() {
            return 0;
        }

        public MenuItem setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public MenuItem setTitle(int titleResId) {
            return setTitle(context.getText(titleResId));
        }

        public CharSequence getTitle() {
            return title;
        }

        /**
         * The condensed title and the full title share one field, so setting either one changes
         * both.
         */
        public MenuItem setTitleCondensed(CharSequence title) {
            return setTitle(title);
        }

        public CharSequence getTitleCondensed() {
            return title;
        }

        public MenuItem setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public MenuItem setIcon(int iconResId) {
            return setIcon(context.getResources().getDrawable(iconResId));
        }

        public Drawable getIcon() {
            return icon;
        }

        public MenuItem setIntent(Intent intent) {
            this.intent = intent;
            return this;
        }

        public Intent getIntent() {
            return intent;
        }

        public MenuItem setShortcut(char numericChar, char alphaChar) {
            numericShortcut = numericChar;
            alphabeticShortcut = alphaChar;
            return this;
        }

        public MenuItem setNumericShortcut(char numericChar) {
            numericShortcut = numericChar;
            return this;
        }

        public char getNumericShortcut() {
            return numericShortcut;
        }

        public MenuItem setAlphabeticShortcut(char alphaChar) {
            alphabeticShortcut = alphaChar;
            return this;
        }

        public char getAlphabeticShortcut() {
            return alphabeticShortcut;
        }

        public MenuItem setCheckable(boolean checkable) {
            this.checkable = checkable;
            return this;
        }

        public boolean isCheckable() {
            return checkable;
        }

        public MenuItem setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        public boolean isChecked() {
            return checked;
        }

        public MenuItem setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public boolean isVisible() {
            return visible;
        }

        public MenuItem setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean hasSubMenu() {
            return false;
        }

        public SubMenu getSubMenu() {
            return null;
        }

        public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener listener) {
            return this;
        }

        public ContextMenu.ContextMenuInfo getMenuInfo() {
            return null;
        }

        /**
         * The whole flag set is replaced, not combined with the earlier flags.
         */
        public void setShowAsAction(int actionEnum) {
            showAsAction = actionEnum;
        }

        public MenuItem setShowAsActionFlags(int actionEnum) {
            showAsAction = actionEnum;
            return this;
        }

        public MenuItem setActionView(View view) {
            actionView = view;
            return this;
        }

        public MenuItem setActionView(int resId) {
            // Inflated with no parent view, so the layout_* attributes on the layout's root are
            // not applied.
            return setActionView(android.view.LayoutInflater.from(context).inflate(resId, null));
        }

        public View getActionView() {
            return actionView;
        }

        public MenuItem setActionProvider(ActionProvider provider) {
            actionProvider = provider;
            return this;
        }

        public ActionProvider getActionProvider() {
            return actionProvider;
        }

        /**
         * Expanding and collapsing do nothing and return false, so the action view is never
         * reported as expanded.
         */
        public boolean expandActionView() {
            return false;
        }

        public boolean collapseActionView() {
            return false;
        }

        public boolean isActionViewExpanded() {
            return false;
        }

        public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
            return this;
        }
    }
}
