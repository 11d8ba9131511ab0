/*
 * Butter Knife binding that stores the feedback screen's header, two text inputs, tag grid and
 * commit button in the activity's fields, and clears them on unbind. The activity calls
 * ButterKnife.bind in initView, which creates this binding.
 */
package com.velvavio.babylisten.ui.settting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.customview.HeaderView;

public class FeedbackActivity_ViewBinding<T extends FeedbackActivity> implements Unbinder {
    protected T target;

    @UiThread
    public FeedbackActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing from the layout or has the wrong class, naming
        // the field in the message.
        target.mHv = Utils.findRequiredViewAsType(source, R.id.header_view, "field 'mHv'", HeaderView.class);
        target.mEtContact = Utils.findRequiredViewAsType(source, R.id.et_contact_feedback, "field 'mEtContact'", EditText.class);
        target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content_feedback, "field 'mEtContent'", EditText.class);
        target.mGvProblem = Utils.findRequiredViewAsType(source, R.id.gv_problem, "field 'mGvProblem'", GridView.class);
        target.mTvCommit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'mTvCommit'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // unbind may run only once. The target is nulled at the end, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the view fields lets the view tree be released after unbinding.
        target.mHv = null;
        target.mEtContact = null;
        target.mEtContent = null;
        target.mGvProblem = null;
        target.mTvCommit = null;

        this.target = null;
    }
}
