/*
 * View binding for the item_i_invite layout that exposes five of its views as fields. The static
 * inflate and bind methods build an instance from a new inflation or from an existing view.
 */
package com.obnorel.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obnorel.android.R;

public abstract class ItemIInviteBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final View line;

  @NonNull
  public final TextView tvCountTip;

  @NonNull
  public final TextView tvHasTip;

  @NonNull
  public final TextView tvNickname;

  /**
   * Receives the views already looked up by the subclass and stores them; the layout declares no
   * variables or observable fields.
   */
  protected ItemIInviteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivAvatar, View line, TextView tvCountTip, TextView tvHasTip, TextView tvNickname) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAvatar = ivAvatar;
    this.line = line;
    this.tvCountTip = tvCountTip;
    this.tvHasTip = tvHasTip;
    this.tvNickname = tvNickname;
  }

  /**
   * Inflates into the optional parent and attaches only if attachToRoot is true, using the default
   * binding component.
   */
  @NonNull
  public static ItemIInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemIInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemIInviteBinding>inflateInternal(inflater, R.layout.item_i_invite, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and never attaches, so the caller must add the root view itself.
   */
  @NonNull
  public static ItemIInviteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemIInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemIInviteBinding>inflateInternal(inflater, R.layout.item_i_invite, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from item_i_invite instead of inflating a new one.
   */
  public static ItemIInviteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemIInviteBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemIInviteBinding)bind(component, view, R.layout.item_i_invite);
  }
}
