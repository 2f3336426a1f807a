/*
 * Builds a bookcase login prompt. It inflates the login layout, sets the prompt text and wires the
 * button to BaseGlobalActivity.startPolicyCheck. On large screens the login area is set to 320dp
 * wide. When the arguments contain a 'tab' key, the area is raised by 56dp.
 */
package app.bookcase2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.HomeFragment;
import app.util.DeviceUtils;

import com.caldenor.apt.priviren.R;
import com.caldenor.base.BaseGlobalActivity;

/**
 * Login to use
 */
public class LoginFragment extends HomeFragment {
    /**
     * Login area container, resized and shifted in onCreateView.
     */
    public RelativeLayout loginZone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_bookcase_login, container, false);
        TextView tvNotLogin = (TextView) contentView.findViewById(R.id.tvNotLogin);
        // Requires this.context to be non-null already; the null guard further down comes after
        // this lookup.
        CharSequence notLoginText = this.context.getResources().getText(com.caldenor.library.R.string.gt_bookcase_login);

        tvNotLogin.setText(notLoginText);

        Button btnLoginBookcase = (Button)contentView.findViewById(R.id.btnLoginBookcase);
        btnLoginBookcase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the fragment's context and activity when clicked, not when the view was
                // built.
                BaseGlobalActivity.startPolicyCheck(context, getActivity(), false, null);
            }
        });

        this.loginZone = (RelativeLayout) contentView.findViewById(R.id.rl_login_zone);
        // Without a context the layout is returned unadjusted.
        if(this.context == null)
            return contentView;

        if(DeviceUtils.isLargeScreen(this.context)) {
            // Only the width is changed. The float result is truncated to whole pixels.
            this.loginZone.getLayoutParams().width = (int)DeviceUtils.dpToPixelsFloat(this.context, 320.0f);
        }

        if(this.getArguments() != null && this.getArguments().containsKey("tab")) {
            // Only the presence of 'tab' matters, not its value; the negative offset moves the
            // zone up.
            this.loginZone.setTranslationY(-DeviceUtils.dpToPixelsFloat(this.context, 56.0f));
        }

        return contentView;
    }
}
