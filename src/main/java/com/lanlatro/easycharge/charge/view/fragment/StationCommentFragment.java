/*
 * Shows a station's comment list and a comment box inside ParkBenthDetailActivity, and shares that
 * activity's presenter for loading and for submitting replies. A text watcher rejects input
 * containing emoji by restoring the previous text. Both the submit button and the Enter key check
 * login and a six-character minimum before posting. The presenter reports back through the
 * ChargeConnectView methods and showComments, which change the list's state by posting message
 * codes to the base class's handler.
 */
package com.lanlatro.easycharge.charge.view.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.api.MessageHandler;
import com.lanlatro.easycharge.adapter.CommentAdapter;
import com.lanlatro.easycharge.charge.contract.ChargeConnectView;
import com.lanlatro.easycharge.charge.view.activity.ParkBenthDetailActivity;
import com.lanlatro.easycharge.global.base.AppManager;
import com.lanlatro.easycharge.global.base.BaseFragment;
import com.lanlatro.easycharge.global.base.BaseListView;
import com.lanlatro.easycharge.mine.view.activity.LoginActivity;
import com.lanlatro.easycharge.nearby.presenter.PileDetailPresenter;
import com.lanlatro.easycharge.ui.view.SwipeToRefreshLayout;
import com.lanlatro.easycharge.util.ActivityUtils;
import com.lanlatro.easycharge.util.EmojiChecker;
import com.lanlatro.easycharge.util.HandlerUtils;
import com.lanlatro.easycharge.util.KeyboardUtils;
import com.lanlatro.easycharge.util.ToastUtils;

import java.util.List;

public class StationCommentFragment extends BaseFragment implements ChargeConnectView,View.OnClickListener{

    private EditText commentEdit;
    private ParkBenthDetailActivity activity;
    private PileDetailPresenter presenter;
    /**
     * Cursor end and full text are captured just before each edit; they are used to locate the
     * inserted part and to undo it.
     */
    private int selectionEnd;
    private String lastText;
    /**
     * Set while the fragment restores text itself, so the watcher pass caused by that setText is
     * skipped.
     */
    private boolean ignoreChange;

    private void initViews(){

        ImageView imageView = rootView.findViewById(R.id.search_none_data_iv);
        TextView textView = rootView.findViewById(R.id.tv_none_data);
        imageView.setImageResource(R.drawable.nocomments);
        textView.setText("暂无评论呢!");
        baseListView = (BaseListView)rootView.findViewById(R.id.main_sample_lv);
        mSwipeLayout = (SwipeToRefreshLayout)rootView.findViewById(R.id.llay_public_swipe);
        commentEdit=rootView.findViewById(R.id.et_comment);
        commentEdit=rootView.findViewById(R.id.et_comment);
        rootView.findViewById(R.id.bt_submit_comment).setOnClickListener(this);
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Skipped during a restoring setText, so lastText keeps the text being restored.
                if(!ignoreChange){
                    selectionEnd=commentEdit.getSelectionEnd();
                    lastText=s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!ignoreChange){
                    // Single-character inserts are never checked; pastes and inputs of two or more
                    // UTF-16 units are.
                    if(count>=2){//表情符号的字符长度最小为2
                        // Example: with text "abc" and the cursor at 3, pasting a two-unit emoji
                        // gives count 2 and input s.subSequence(3, 5). The check finds the emoji,
                        // and the box returns to "abc".
                        CharSequence input;
                        try {
                            //从输入框中截取新增的输入内容
                            input=s.subSequence(selectionEnd, selectionEnd+count);
                        }catch (Exception e){
                            // If the recorded cursor plus count falls outside the new text, the
                            // change is left in place.
                            return;
                        }

                        if(EmojiChecker.containsEmoji(input.toString())){
                            ignoreChange=true;//这里用了一个私有变量ignoreChange，避免setText导致一轮轮的递归
                            //给输入框重新设置文本内容
                            commentEdit.setText(lastText);
                            // The cursor is then placed at the end of the restored text, not where
                            // it was before the edit.
                            commentEdit.invalidate();
                            //设置新的光标所在位置
                            commentEdit.setSelection(lastText.length());
                            ToastUtils.showText("不支持表情输入");
                        }
                    }
                }else{
                    // The restoring setText re-enters the watcher with the flag set; clearing it
                    // here re-arms the check for the next user edit.
                    ignoreChange=false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = commentEdit.getText().toString().trim();
                int szLines = commentEdit.getLineCount();
                // A one-line box is grown to two lines, so the box never shows fewer than two
                // lines; otherwise the line setting matches the current count.
                if (szLines == 1) {
                    commentEdit.setLines(szLines + 1);
                } else {
                    commentEdit.setLines(szLines);
                }
                // This only warns, and only when the trimmed length is exactly 140; it does not
                // shorten the text.
                if(text.length()==140){
                    ToastUtils.showText("评论内容不能超过140个字");
                }
            }
        });
        commentEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the down action of Enter is handled and consumed; the up action and all
                // other keys return false and pass through.
                if (keyCode==KeyEvent.KEYCODE_ENTER && event.getAction()==event.ACTION_DOWN){
                    // Same rules as the submit button: a logged-out user is sent to login, and
                    // fewer than 6 characters only shows a toast. For example, "hello" (5) is
                    // refused and "hello!" (6) is submitted with the host's station id.
                    if (!AppManager.getInstance().application .loggedIn) {
                        ActivityUtils.startActivity(getActivity(), LoginActivity.class);
                    }else {
                        String content=commentEdit.getText().toString();
                        if (content.length()<6){
                            ToastUtils.showText("评论内容不能少于6个字");
                        }else {
                            presenter.submitReply(activity.getStaid(),content);
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void getFirstData() {
        // The presenter belongs to the host activity, so start and stop here act on the presenter
        // the activity also uses.
        presenter.start();
    }

    @Override
    protected void getNextData() {
        presenter.stop();
    }

    @Override
    protected MessageHandler getResultHandler() {
        return null;
    }

    @Override
    public void RequestData() {

    }

    @Override
    public void onData(List o) {

    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void initView() {

    }

    public void clearComment(){
        // Setting empty text also runs the watcher; with count 0, no emoji check happens.
        commentEdit.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_submit_comment:
                if (!AppManager.getInstance().application .loggedIn) {
                    ActivityUtils.startActivity(getActivity(), LoginActivity.class);
                }else {
                    String content=commentEdit.getText().toString();
                    if (content.length()<6){
                        ToastUtils.showText("评论内容不能少于6个字");
                    }else {
                        presenter.submitReply(activity.getStaid(),content);
                    }
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new view is inflated on each call, so the comment box text is not kept when the view
        // is recreated.
        rootView = inflater.inflate(R.layout.fragment_station_comment,null);
        initViews();
        initCommentBox();
        // The host must be ParkBenthDetailActivity, or this cast throws. The presenter is fetched
        // after the listeners are installed; this works because they read it only when an event
        // fires.
        activity= (ParkBenthDetailActivity) getActivity();
        presenter=activity.getPresenter();
        return rootView;
    }

    @Override
    public void finishLoad() {
        // The message codes here go to baseHandler from the base class, which changes how the list
        // is displayed.
        baseHandler.sendEmptyMessage(65543);
    }

    public void startCommentLoading() {
        baseHandler.sendEmptyMessage(LOAD_GETED_NEW_INFO);
    }

    public void showComments(List comments) {
        // A new adapter is built from the given list on each call.
        baseAdapter = new CommentAdapter(getActivity(), comments);
        baseAdapter.updateItems(comments);
        mSwipeLayout.setVisibility(View.VISIBLE);
        HandlerUtils.sendMessage(baseHandler,65539);
        // Pull-to-refresh is turned off once comments are shown.
        enableRefresh(false);
    }

    public void hideKeyboard() {
        if (commentEdit!=null){
            KeyboardUtils.hideKeyboard(commentEdit,getActivity());
        }
    }

    @Override
    public void showNoData() {
        // Hides the list before signalling the empty state.
        mSwipeLayout.setVisibility(View.GONE);
        baseHandler.sendEmptyMessage(65542);
    }

    @Override
    public void onError(int errorType) {
        // The error type is forwarded unchanged as the message code.
        HandlerUtils.sendMessage(baseHandler,errorType);
    }

    @Override
    public void onError() {
        mSwipeLayout.setVisibility(View.GONE);
        baseHandler.sendEmptyMessage(65540);
    }

    private void initCommentBox(){

    }
}
