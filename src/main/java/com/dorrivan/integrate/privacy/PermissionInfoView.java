/*
 * Builds one row that shows a permission's name and description, taken from a
 * PrivacyConfig.PowerConfig. The row layout "dyb_permission_item" is inflated and filled in
 * initView. The view is then added as this LinearLayout's child.
 */
package com.dorrivan.integrate.privacy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrivan.integrate.util.ResourceUtil;

public class PermissionInfoView extends LinearLayout {
    private Context mContext;
    private PrivacyConfig.PowerConfig mConfig;
    private ImageView permissionImage;
    private TextView permissionName;
    private TextView permissionDesc;

    public PermissionInfoView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public PermissionInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * Outside the layout editor, initView reads mConfig, so this constructor is the one that
     * supplies the data it binds.
     */
    public PermissionInfoView(Context context, PrivacyConfig.PowerConfig config) {
        super(context);
        mContext = context;
        mConfig = config;
        initView();
    }

    private void initView() {
        // Inflated with no parent and then given MATCH_PARENT params, so it fills this layout when
        // added.
        View view = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "dyb_permission_item"), null);
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        // In the layout editor the row is added without binding any data.
        if (isInEditMode()) {
            addView(view);
            return;
        }
        // The icon view is looked up, but no image is set on it here.
        permissionImage = view.findViewById(ResourceUtil.getId(mContext, "dyb_permissions_icon"));
        permissionName = view.findViewById(ResourceUtil.getId(mContext, "dyb_permissions_name"));
        permissionDesc = view.findViewById(ResourceUtil.getId(mContext, "dyb_permissions_desc"));
        permissionName.setText(mConfig.name);
        permissionDesc.setText(mConfig.desc);
        addView(view);
    }
}
