/*
 * Binds activity_recommend_scene_room, whose LinearLayout root holds a top bar and a room
 * RecyclerView. inflate builds the hierarchy detached, attaches it to the parent only on request,
 * and passes the root to bind. bind requires both children and throws NullPointerException with
 * the resource name of the first one missing.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.belderix.mxapp.base.widget.TopBarView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.belderix.mxapp.page.scene.R;

/** Views of R.layout.activity_recommend_scene_room. */
public final class ActivityRecommendSceneRoomBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TopBarView toolbar;
  @NonNull public final RecyclerView roomList;

  private ActivityRecommendSceneRoomBinding(@NonNull LinearLayout rootView, @NonNull TopBarView toolbar, @NonNull RecyclerView roomList) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.roomList = roomList;
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  @NonNull public static ActivityRecommendSceneRoomBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static ActivityRecommendSceneRoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded, so the inflater returns the inflated root rather than the
    // parent. With attachToParent true, the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_recommend_scene_room, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * toolbar is checked before roomList, so when both are absent the message names toolbar. The
   * root is cast to LinearLayout only after both lookups succeed.
   */
  @NonNull public static ActivityRecommendSceneRoomBinding bind(@NonNull View rootView) {
    TopBarView toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
    if (toolbar == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.toolbar));
    RecyclerView roomList = ViewBindings.findChildViewById(rootView, R.id.room_list);
    if (roomList == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.room_list));
    return new ActivityRecommendSceneRoomBinding((LinearLayout) rootView, toolbar, roomList);
  }
}
