/*
 * Binds the navigation drawer fragment's views to its inherited fields once its layout exists.
 * onCreate registers this object with its own notifier before the parent's onCreate runs.
 * onCreateView keeps the parent's view or inflates the drawer layout. onViewCreated then fires the
 * notifier, whose onViewChanged looks up the icon, title, list and toggle row, attaches the toggle
 * click and calls initViews.
 */
package com.galberio.galberio.UI.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galberio.galberio.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NavigationDrawerFragment_
    extends NavigationDrawerFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView; findViewById searches only inside it, so any lookup before
     * inflation returns null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this instance's one so that registration
        // lands on it; the previous notifier is restored once the parent's onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A null from the parent means it built no view, so the drawer layout is inflated without
        // attaching to container (false), since the fragment system adds the view itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        }
        return contentView_;
    }

    private void registerListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        iconView = ((ImageView) hasViews.findViewById(R.id.icon_view));
        titleView = ((TextView) hasViews.findViewById(R.id.title_view));
        drawerList = ((ListView) hasViews.findViewById(R.id.drawer_list));
        drawerItemView = hasViews.findViewById(R.id.drawer_item_ll);
        // Same id as drawerItemView; the null check lets a layout without that row skip the
        // listener instead of failing.
        View view_View = hasViews.findViewById(R.id.drawer_item_ll);
        if (view_View!= null) {
            view_View.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onToggleClick();
                }

            }
            );
        }
        // Called last so that initViews sees every field already assigned.
        initViews();
    }

}
