/*
 * Lets a user compose a poll post with a category, title, content, options, a day count, two
 * toggles and up to nine images, then either saves it as a Draft or queues it for sending. On view
 * creation, initViews wires the widgets and loadFromDraft either fills the form from a stored
 * draft named by the "draft_id" argument or seeds two empty options into a fresh draft.
 * syncDataToDraft copies all form state into the draft, whose extra map holds the category id,
 * toggles, day and a JSON option list; hasChange compares the form with that draft to decide
 * whether leaving asks to save. Sending runs isComplete, then checkNeedGt asks the server whether
 * GT verification is needed, and either way sendInBackground stores the draft with status 2,
 * queues a VoteTask with the verification params and closes the activity. Image paths are mirrored
 * as TaskManager tasks, which are added and removed as the image list changes.
 */
package com.selsario.digit.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.base.BaseFragment;
import com.selsario.digit.component.EmojiKeyboard;
import com.selsario.digit.component.FITEditText;
import com.selsario.digit.component.MyToggleButton;
import com.selsario.digit.component.WriteThread_Types_Item;
import com.selsario.digit.db.DraftDao;
import com.selsario.digit.define.Define;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Draft;
import com.selsario.digit.modle.ThreadType;
import com.selsario.digit.module.geetest.GT;
import com.selsario.digit.module.postman.VoteTask;
import com.selsario.digit.module.task.TaskManager;
import com.selsario.digit.pageddragdropgrid.ExamplePagedDragDropGridAdapter;
import com.selsario.digit.pageddragdropgrid.Item;
import com.selsario.digit.pageddragdropgrid.PagedDragDropGrid;
import com.selsario.digit.photo.MediaChoseActivity;
import com.selsario.digit.util.AndroidUtils;
import com.selsario.digit.util.EmojiParser;
import com.selsario.digit.util.EmojiUtil;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.web.ApiCaller;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Implements GT.Callback so the verification started in checkNeedGt reports back through
 * onSuccess, onFail or onCancel.
 */
public class VoteFragment extends BaseFragment implements GT.Callback {

    /**
     * Request code passed to MediaChoseActivity; onActivityResult only reacts to results carrying
     * it.
     */
    private static final int REQUEST_IMAGE = 233;
    private PagedDragDropGrid gvImages;
    /**
     * Ordered image paths; the grid's drag callback swaps entries here, so this order is the one
     * saved to the draft and sent.
     */
    private ArrayList<String> images = new ArrayList<>();

    /**
     * Starts empty and is replaced by the stored draft in loadFromDraft when one exists;
     * syncDataToDraft writes the form into it.
     */
    private Draft draft = new Draft();
    private EditText etTitle;
    private ImageView ivPlusDay;
    private ImageView ivMinusDay;
    private MyToggleButton tbVisible;
    private MyToggleButton tbViewable;
    private EditText etDay;
    private LinearLayout llOptionContainer;
    private Button btnAddOption;

    private LinearLayout llImagesContainer;
    private ExamplePagedDragDropGridAdapter imagesAdapter;

    private ImageView ivAddPhoto;

    private FITEditText etContent;
    private LinearLayout llEmoji;
    private ImageView ivEmoji;
    private EmojiKeyboard emojiKeyboard;

    private ImageView ivCategory;
    private LinearLayout llCategoryContainer;
    private ListView lvCategory;
    private CategoryAdapter categoryAdapter = new CategoryAdapter();

    /**
     * Null until the user picks one or loadFromDraft restores it; isComplete refuses to send while
     * null.
     */
    private ThreadType category;

    /**
     * Maps each option row's key to its EditText; LinkedHashMap keeps insertion order, so
     * optionsToList and syncDataToDraft emit options in the order rows were added, with removed
     * rows dropped.
     */
    private LinkedHashMap<Integer, EditText> options = new LinkedHashMap<>();

    private Gson gson = new Gson();
    /**
     * Gson type used for the JSON list of option strings stored in the extra map under "options".
     */
    private Type optionsToken = new TypeToken<ArrayList<String>>() {
    }.getType();

    private GT gt;
    private ProgressDialog progressDialog;
    /**
     * Filled by onSuccess and cleared by onFail or onCancel; stays null when no verification ran
     * and is handed to VoteTask as it is.
     */
    private HashMap<String, String> gtParams = null;

    public static VoteFragment newInstance() {
        Bundle args = new Bundle();
        return newInstance(args);
    }

    /**
     * A null bundle is replaced by an empty one so the fragment always has arguments.
     */
    public static VoteFragment newInstance(@Nullable Bundle args) {
        if (args == null) {
            args = new Bundle();
        }
        VoteFragment fragment = new VoteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a picker result with RESULT_OK is handled; a cancelled pick leaves images and tasks
        // unchanged.
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                handleImageResult(data);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setActivityTitle("发起投票");
        Bundle arguments = getArguments();
        // Only the id is recorded here; the draft itself is loaded in loadFromDraft once the views
        // exist.
        if (arguments != null && arguments.containsKey("draft_id")) {
            draft.setDraftId(arguments.getString("draft_id"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vote, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Order matters: initViews must find the widgets before loadFromDraft writes into them.
        loadFromDraft();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.vote, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // isComplete is checked here and again inside send, so an invalid form stops before the
        // network check.
        if (item.getItemId() == R.id.menu_vote_send) {
            if (isComplete()) {
                send();
            }
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Back handling goes through back(), which may ask whether to save a draft.
     */
    public void onBackPress() {
        back();
    }

    @Override
    public void onDestroy() {
        // Stops a verification that checkNeedGt started and the user left open.
        if (gt != null) {
            gt.terminate();
        }
        super.onDestroy();
    }

    @Override
    public void onSuccess(HashMap<String, String> gtParams) {
        // Keeps the params so sendInBackground can pass them into the VoteTask.
        this.gtParams = gtParams;
        sendInBackground();
    }

    @Override
    public void onFail(String message) {
        // Clearing the params leaves the form open so the user can try sending again.
        gtParams = null;
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
        // Same as onFail: params dropped, form kept for another attempt.
        gtParams = null;
        Toast.makeText(getContext(), "验证已取消", Toast.LENGTH_SHORT).show();

    }

    /**
     * Builds one option row, tags it with its key and records its EditText in options; index -1
     * means append a new row, while loadFromDraft also uses -1 so restored rows get keys in order.
     */
    private void addOptionToContainer(int index, String item) {
        LinearLayout.LayoutParams layout_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout_param.gravity = Gravity.CENTER;
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.write_thread_vote_item, null);
        // For a new row the key starts at the current row count, capped at 20 rows. Example: keys
        // 0,1,2,3, remove 2, count is 3 but 3 is taken, so the new key becomes 4.
        if (index == -1) {
            index = llOptionContainer.getChildCount();
            if (index >= 20) {
                return;
            }
            // Keys must stay unique after options have been removed
            while (options.containsKey(index)) {
                index++;
            }
        }
        view.setTag(index);
        EditText et_item = (EditText) view.findViewById(R.id.et_item);
        et_item.setText(item);
        ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        // Rows keyed 0 and 1 get a dimmed cancel icon and no remove listener, so the first two
        // options cannot be deleted.
        if (index < 2) {
            iv_cancel.setAlpha(50);
        } else {
            iv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llOptionContainer.removeView(view);
                    // The view's tag is the Integer key set above, so this removes the matching
                    // map entry along with the row.
                    options.remove(view.getTag());
                }
            });
        }
        // Top padding of 10 units scaled by Define.DENSITY.
        view.setPadding(0, (int) (10 * Define.DENSITY), 0, 0);
        llOptionContainer.addView(view, layout_param);
        // Added to the map after the view so the container and the map stay in step.
        options.put(index, et_item);
    }

    private void back() {
        // An unchanged form closes at once; otherwise the user is asked whether to save a draft.
        if (hasChange()) {
            confirmBack();
        } else {
            AndroidUtils.hideSoftInput(getActivity());
            getActivity().finish();
        }
    }

    /**
     * Asks the server, for the current uid, whether verification is needed, showing a progress
     * dialog from subscription until completion. True starts GT, which ends in one of the
     * callbacks above; false sends straight away.
     */
    private void checkNeedGt() {
        Subscription subscribe = ApiCaller.checkNeedGTObservable(DigitApp.getInstance().getAppSettings().uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        progressDialog = new ProgressDialog(getContext());
                        progressDialog.setMessage("处理中...");
                        progressDialog.setIndeterminate(true);
                        progressDialog.show();
                    }
                })
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                        // The dialog is dismissed on completion. The onError path calls onNext
                        // and then this method, so the dialog is closed in that case too.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed check is treated as needing verification, then the dialog is
                        // closed through onCompleted.
                        onNext(true);
                        onCompleted();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            // Kept in a field so onDestroy can terminate it.
                            gt = new GT(getContext()).start(VoteFragment.this);
                        } else {
                            sendInBackground();
                        }
                    }
                });
        // Registered with the base fragment's subscription holder.
        addSubscription(subscribe);
    }

    private void chosePhotos() {
        Intent intent = new Intent(getContext(), MediaChoseActivity.class);
        // The current paths go out under "data", and the result under the same key replaces the
        // list in handleImageResult.
        intent.putExtra("chose_mode", 1);

        // Matches the nine-image limit used when the grid decides whether to show an add tile.
        int maxPhotoCount = 9;
        intent.putExtra("max_chose_count", maxPhotoCount);
        intent.putExtra("data", images);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * "Yes" writes the form into the draft, stores it, broadcasts "update_draft" and closes; "No"
     * closes without saving.
     */
    private void confirmBack() {
        new AlertDialog.Builder(getContext())
                .setMessage("是否保存到草稿箱 ")
                .setTitle(getContext().getString(R.string.app_name))
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        syncDataToDraft();
                        DraftDao.createOrUpdate(draft);
                        getContext().sendBroadcast(new Intent("update_draft"));
                        dialog.dismiss();
                        getActivity().finish();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                }).show();
    }

    /**
     * index is the image's position in images; the grid is rebuilt afterwards so item ids match
     * the new positions.
     */
    private void confirmDeleteImage(final int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("确定要删除这张图片吗?");
        builder.setTitle(getContext().getString(R.string.app_name));
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                images.remove(index);
                initImagesContainer();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Linear search by type id over the loaded categories; returns null when none matches, such as
     * for the "-1" written when no category was chosen.
     */
    private ThreadType getCategoryById(String id) {
        for (ThreadType type : categoryAdapter.getThreadTypes()) {
            if (TextUtils.equals(id, type.getTypeId())) {
                return type;
            }
        }
        return null;
    }

    /**
     * Diffs the picker result against the current images. Example: images [a,b], result [b,c]
     * removes a's task, adds c's, and leaves images [b,c] in picker order. A null result removes
     * every current task and empties the list.
     */
    private void handleImageResult(Intent data) {
        ArrayList<String> result = data.getStringArrayListExtra("data");
        ArrayList<String> toAdd = new ArrayList<>();
        ArrayList<String> toDelete = new ArrayList<>();
        if (result != null) {
            for (String path : result) {
                if (!images.contains(path)) {
                    toAdd.add(path);
                }
            }
            for (String path : images) {
                if (!result.contains(path)) {
                    toDelete.add(path);
                }
            }
            TaskManager.removeTasks(TaskManager.pathsToTasks(toDelete, draft.getFid()));
            TaskManager.addTasks(TaskManager.pathsToTasks(toAdd, draft.getFid()));
            images.clear();
            images.addAll(result);
        } else {
            TaskManager.removeTasks(TaskManager.pathsToTasks(images, draft.getFid()));
            images.clear();
        }
        initImagesContainer();
    }

    /**
     * Returns true at the first difference, checking category, title, toggles, day, options,
     * content and images in turn. Because loadFromDraft syncs a fresh draft at once, an untouched
     * new form reports no change.
     */
    private boolean hasChange() {
        if (category != null) {
            // Category is only compared once one is chosen, so a draft with no category is not
            // flagged by this check alone.
            if (!StringUtil.isStringsEquals(category.getTypeId(), draft.getExtraMap().get("category_id"))) {
                return true;
            }
        }
        if (!StringUtil.isStringsEquals(etTitle.getText().toString(), draft.getTitle())) {
            return true;
        }
        // Boolean.valueOf gives false for a missing key, matching an unchecked toggle.
        if (tbVisible.getChecked() != Boolean.valueOf(draft.getExtraMap().get("visible"))) {
            return true;
        }
        if (tbViewable.getChecked() != Boolean.valueOf(draft.getExtraMap().get("viewable"))) {
            return true;
        }
        if (!StringUtil.isStringsEquals(etDay.getText().toString(), draft.getExtraMap().get("day"))) {
            return true;
        }
        ArrayList<String> optionListFromDraft = gson.fromJson(draft.getExtraMap().get("options"), optionsToken);
        ArrayList<String> optionListFromEditText = optionsToList();
        // Options are compared by count and then by position, so adding an empty row or editing
        // any text counts as a change.
        if (optionListFromDraft.size() == optionListFromEditText.size()) {
            for (int i = 0; i < optionListFromDraft.size(); i++) {
                if (!StringUtil.isStringsEquals(optionListFromDraft.get(i), optionListFromEditText.get(i))) {
                    return true;
                }
            }
        } else {
            return true;
        }
        if (!StringUtil.isStringsEquals(etContent.getText().toString(), draft.getContent())) {
            return true;
        }
        // Images must match in count and in order; a drag that reorders them counts as a change.
        ArrayList<String> imageList = draft.getImageList();
        if (images.size() != imageList.size()) {
            return true;
        }
        for (int i = 0; i < images.size(); i++) {
            if (!images.get(i).equals(imageList.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the grid from scratch with a new PagedDragDropGrid and adapter each time; the swap
     * callback keeps images in the dragged order.
     */
    private void initImagesContainer() {
        llImagesContainer.removeAllViews();
        gvImages = new PagedDragDropGrid(getContext());
        imagesAdapter = new ExamplePagedDragDropGridAdapter(getContext(), gvImages);
        imagesAdapter.setCallback(new ExamplePagedDragDropGridAdapter.PagedDragDropGridAdapterCallback() {
            @Override
            public void swapItems(int itemIndexA, int itemIndexB) {
                Collections.swap(images, itemIndexA, itemIndexB);
            }
        });
        gvImages.setAdapter(imagesAdapter);
        gvImages.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object item = v.getTag();
                if (item instanceof Item) {
                    if (((Item) item).isAddType()) {
                        chosePhotos();
                    } else {
                        // The tile id is its position in images; the check skips the trailing add
                        // placeholder, which sits at images.size().
                        int index = (int) ((Item) item).getId();
                        if (index < images.size()) {
                            confirmDeleteImage(index);
                        }
                    }
                }
            }
        });
        llImagesContainer.addView(gvImages, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        notifyDataSetChanged();
    }

    /**
     * Finds every widget, attaches listeners and creates the image grid, so all of it is ready
     * before loadFromDraft runs.
     */
    private void initViews() {
        ivCategory = find(R.id.iv_category);

        ivMinusDay = find(R.id.iv_minus);
        ivPlusDay = find(R.id.iv_plus);
        ivAddPhoto = find(R.id.iv_photo);
        ivEmoji = find(R.id.iv_emoji);
        etTitle = find(R.id.et_title);
        etDay = find(R.id.et_days);
        tbVisible = find(R.id.tb_visible);
        tbViewable = find(R.id.tb_viewable);
        llOptionContainer = find(R.id.ll_option_container);
        llImagesContainer = find(R.id.ll_photo_wall);
        llCategoryContainer = find(R.id.ll_category_container);
        lvCategory = find(R.id.lv_category);
        btnAddOption = find(R.id.btn_add_option);
        etContent = find(R.id.et_content);
        llEmoji = find(R.id.ll_emoji);
        emojiKeyboard = find(R.id.emoji_keyboard);

        tbVisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tbVisible.setChecked(!tbVisible.getChecked());
            }
        });
        tbViewable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tbViewable.setChecked(!tbViewable.getChecked());
            }
        });
        ivPlusDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty day field starts at 1; otherwise the shown number is increased by one.
                if (etDay.getText().toString().equals("")) {
                    etDay.setText("1");
                } else {
                    int count = Integer.parseInt(etDay.getText().toString()) + 1;
                    etDay.setText(String.valueOf(count));
                }
            }
        });
        ivMinusDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Never goes below 0: empty becomes "0", "1" becomes "0" and "0" stays "0".
                if (etDay.getText().toString().equals("")) {
                    etDay.setText("0");
                } else {
                    int count = Integer.parseInt(etDay.getText().toString());
                    if (count > 0) {
                        count--;
                    }
                    etDay.setText(String.valueOf(count));
                }
            }
        });
        btnAddOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addOptionToContainer(-1, "");
            }
        });
        ivAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chosePhotos();
            }
        });
        ivEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the emoji panel hides the soft keyboard first and shows the panel 100 ms
                // later; the icon switches to a keyboard so the next tap reverses it.
                if (llEmoji.getVisibility() != View.VISIBLE) {
                    AndroidUtils.hideSoftInput(getActivity());
                    llEmoji.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            etContent.requestFocus();
                            etContent.setFocusable(true);
                            llEmoji.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                    ivEmoji.setImageResource(R.drawable.ic_keyboard_black_24dp);
                } else {
                    // Closing hides the panel and brings the soft keyboard back after the same
                    // delay.
                    llEmoji.setVisibility(View.GONE);
                    llEmoji.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            llEmoji.setVisibility(View.GONE);
                            AndroidUtils.showSoftInput();
                        }
                    }, 100);
                    ivEmoji.setImageResource(R.drawable.ic_insert_emoticon_black_24dp);
                }
            }
        });
        ivCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the category icon toggles the category panel, which is hidden after a
                // 100 ms delay.
                if (llCategoryContainer.getVisibility() != View.VISIBLE) {
                    showCategoryMenu();
                } else {
                    llCategoryContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            llCategoryContainer.setVisibility(View.GONE);
                        }
                    }, 100);
                }
            }
        });
        lvCategory.setFadingEdgeLength(0);
        lvCategory.setScrollbarFadingEnabled(true);
        lvCategory.setSmoothScrollbarEnabled(true);
        lvCategory.setVerticalScrollBarEnabled(true);
        lvCategory.setScrollingCacheEnabled(false);
        lvCategory.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        lvCategory.setAdapter(categoryAdapter);

        initImagesContainer();
        emojiKeyboard.setListener(new EmojiKeyboard.EmojiClickListener() {
            @Override
            public void click(String code) {
                // "deleteEmoji" is the keyboard's delete key; every other code is inserted into
                // the content.
                if (code.equals("deleteEmoji")) {
                    EmojiUtil.deleteEmoji(etContent);
                } else {
                    EmojiUtil.insertEmoji(etContent, code);
                }
            }
        });

    }

    /**
     * Checks in order and stops at the first failure with a toast: category (also opening the
     * menu), title, content, at least two options with none empty, and at least one image.
     * Example: three options with one left blank fails.
     */
    private boolean isComplete() {
        if (category == null) {
            Toast.makeText(getContext(), "请选择分类", Toast.LENGTH_SHORT).show();
            showCategoryMenu();
            return false;
        } else if (TextUtils.isEmpty(etTitle.getText().toString())) {
            Toast.makeText(getContext(), "帖子标题不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(etContent.getText().toString())) {
            Toast.makeText(getContext(), "帖子内容不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            ArrayList<String> optionsFromEditText = optionsToList();
            if (optionsFromEditText.size() >= 2) {
                for (String option : optionsFromEditText) {
                    if (TextUtils.isEmpty(option)) {
                        Toast.makeText(getContext(), "至少填写两个选项", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            } else {
                Toast.makeText(getContext(), "至少填写两个选项", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (images.isEmpty()) {
                Toast.makeText(getContext(), "请选择封面", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * With no stored draft, two empty options are added and the draft gets its fid and a first
     * sync. Otherwise the stored draft replaces the field and its values are written back into
     * each widget, option, category and image.
     */
    private void loadFromDraft() {
        Draft draftQuery = DraftDao.query(draft.getDraftId());
        if (draftQuery == null) {
            addOptionToContainer(-1, "");
            addOptionToContainer(-1, "");
            // Same fid value that CategoryAdapter.load uses for its category list.
            draft.setFid("49");
            // Assigns the draft id and timestamps and makes the draft match the empty form, so
            // hasChange starts out false.
            syncDataToDraft();
        } else {
            draft = draftQuery;
            HashMap<String, String> extraMap = draft.getExtraMap();
            SpannableStringBuilder ssb = EmojiParser.revisesEmotionToSSBuilder(draft.getContent(), 25, 25);
            etContent.setText(ssb);
            etTitle.setText(draft.getTitle());
            tbVisible.setChecked(Boolean.valueOf(extraMap.get("visible")));
            tbViewable.setChecked(Boolean.valueOf(extraMap.get("viewable")));
            etDay.setText(extraMap.get("day"));

            // Options are restored in stored order through addOptionToContainer, so they get keys
            // 0, 1, 2 and so on.
            ArrayList<String> optionList = gson.fromJson(extraMap.get("options"), optionsToken);
            if (optionList != null) {
                for (String option : optionList) {
                    addOptionToContainer(-1, option);
                }
            }
            category = getCategoryById(draft.getExtraMap().get("category_id"));
            if (category != null) {
                // The category's index in Define picks its highlighted icon, and the adapter marks
                // the matching row as selected.
                int index = Define.getCategroyIndex(category.getName());
                ivCategory.setImageResource(Define.CATEGORYHIGH[index]);
                categoryAdapter.setCurrentCategory(category);
            }

            images.addAll(draft.getImageList());
            // Re-registers tasks for the restored paths, as handleImageResult does for newly
            // picked ones.
            TaskManager.addTasks(TaskManager.pathsToTasks(images, draft.getFid()));
            initImagesContainer();
        }
    }

    /**
     * Works on a copy so the add placeholder "" never enters images; the placeholder is only
     * appended below nine images. Example: three images give four tiles, nine give nine.
     */
    private void notifyDataSetChanged() {
        ArrayList<String> photosTemp = new ArrayList<>();
        photosTemp.addAll(images);
        if (photosTemp.size() < 9) {
            photosTemp.add("");
        }
        imagesAdapter.setPhotos(photosTemp);
        gvImages.setAdapter(imagesAdapter);
    }

    /**
     * Values come out in LinkedHashMap insertion order, so the list follows the order rows were
     * added.
     */
    @NonNull
    private ArrayList<String> optionsToList() {
        Iterator<EditText> iterator = options.values().iterator();
        ArrayList<String> optionListFromEditText = new ArrayList<>();
        while (iterator.hasNext()) {
            EditText editText = iterator.next();
            optionListFromEditText.add(editText.getText().toString());
        }
        return optionListFromEditText;
    }

    private void send() {
        // Network first, then form validation, then the verification check.
        if (!DigitApp.getInstance().isConnectNet()) {
            Toast.makeText(getContext(), "网络没连接", Toast.LENGTH_SHORT).show();
        } else {
            if (isComplete()) {
                checkNeedGt();
            }
        }
    }


    /**
     * Saves the draft with status 2 and broadcasts "update_draft", swaps the per-image tasks for
     * one VoteTask carrying the draft and gtParams, then closes the screen.
     */
    private void sendInBackground() {
        syncDataToDraft();
        draft.setStatus(2);
        DraftDao.createOrUpdate(draft);
        getContext().sendBroadcast(new Intent("update_draft"));
        TaskManager.removeTasks(TaskManager.pathsToTasks(images, draft.getFid()));
        TaskManager.addTask(new VoteTask(draft, gtParams));
        AndroidUtils.hideSoftInput(getActivity());
        getActivity().finish();
    }

    /**
     * After 100 ms shows the category list and hides the emoji panel and soft keyboard, leaving
     * only the list open.
     */
    private void showCategoryMenu() {
        llCategoryContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                llCategoryContainer.setVisibility(View.VISIBLE);
                llEmoji.setVisibility(View.GONE);
                ivEmoji.setSelected(false);
                AndroidUtils.hideSoftInput(getActivity());
            }
        }, 100);
    }

    /**
     * Copies every form value into draft. Timestamps are whole seconds, e.g. 12345 ms gives 12;
     * the id and creation time are set only once, while the modify time is refreshed on every
     * call.
     */
    private void syncDataToDraft() {
        draft.setTitle(etTitle.getText().toString());
        draft.setContent(etContent.getText().toString());
        draft.setImageList(images);
        HashMap<String, String> extraMap = draft.getExtraMap();
        // "-1" marks no category; hasChange skips the category comparison while none is chosen.
        extraMap.put("category_id", category == null ? "-1" : category.getTypeId());
        extraMap.put("visible", String.valueOf(tbVisible.getChecked()));
        extraMap.put("viewable", String.valueOf(tbViewable.getChecked()));
        extraMap.put("day", etDay.getText().toString());

        ArrayList<String> optionList = new ArrayList<>();
        // Iterates the map's keys in insertion order, so the JSON list keeps the on-screen row
        // order.
        for (Integer key : options.keySet()) {
            optionList.add(options.get(key).getText().toString());
        }
        extraMap.put("options", gson.toJson(optionList, optionsToken));
        draft.setExtraMap(extraMap);
        long timestamp = System.currentTimeMillis() / 1000;
        if (TextUtils.isEmpty(draft.getDraftId())) {
            draft.setDraftId(String.valueOf(timestamp));
        }
        if (draft.getCreateAt() == 0) {
            draft.setCreateAt(timestamp);
        }
        draft.setModifyAt(timestamp);
    }

    /**
     * Shows the categories two per row; selectedType is an index into categories, -1 until one is
     * chosen or restored.
     */
    private class CategoryAdapter extends BaseAdapter {
        private ArrayList<ThreadType> categories;
        private int selectedType = -1;

        CategoryAdapter() {
            load();
        }

        // Each row shows two categories
        @Override
        public int getCount() {
            // Rows are count / 2 rounded up: five categories give three rows, the last holding
            // one.
            int count = categories.size();
            int row = count / 2;
            if (count % 2 != 0) {
                row++;
            }
            return row;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row p shows categories 2p and 2p+1; when the second index is past the end, that slot
            // gets -1 and "".
            int index1 = position * 2;
            int index2 = position * 2 + 1;
            ThreadType threadType1 = categories.get(index1);
            WriteThread_Types_Item view = new WriteThread_Types_Item(getContext());

            int icon_index1 = Define.getCategroyIndex(threadType1.getName());
            int icon_res1 = Define.CATEGORYNORMAL[icon_index1];
            view.setSelectedItem1(false);
            // The selected category gets its highlighted icon and the selected flag; all others
            // use the normal icon.
            if (selectedType == index1) {
                icon_res1 = Define.CATEGORYHIGH[icon_index1];
                view.setSelectedItem1(true);
            }

            if (index2 < categories.size()) {
                ThreadType threadType2 = categories.get(index2);
                int icon_index2 = Define.getCategroyIndex(threadType2.getName());
                int icon_res2 = Define.CATEGORYNORMAL[icon_index2];
                view.setSelectedItem2(false);
                if (selectedType == index2) {
                    view.setSelectedItem2(true);
                    icon_res2 = Define.CATEGORYHIGH[icon_index2];
                }
                view.setIcon(icon_res1, threadType1.getName(), index1,
                        icon_res2, threadType2.getName(), index2);
            } else {
                view.setIcon(Define.CATEGORYNORMAL[icon_index1], threadType1.getName(),
                        index1, -1, "", -1);
            }

            // The last row hides its separator line.
            if (position == getCount() - 1) {
                view.setSeparationLineVisible(false);
            } else {
                view.setSeparationLineVisible(true);
            }
            view.setCallback(new WriteThread_Types_Item.WriteThread_Types_ItemCallback() {
                @Override
                public void OnItemClick(int index) {
                    // A valid tap records the index and redraws the list; 100 ms later it hides
                    // the panel, sets category and shows the highlighted icon.
                    if (index >= 0 && index < categories.size()) {
                        selectedType = index;
                        notifyDataSetChanged();
                        llCategoryContainer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                llCategoryContainer.setVisibility(View.GONE);
                                ThreadType c = categories.get(selectedType);
                                category = c;
                                int index = Define.getCategroyIndex(c.getName());
                                ivCategory.setImageResource(Define.CATEGORYHIGH[index]);
                            }
                        }, 100);
                    }
                }
            });

            return view;
        }

        public ArrayList<ThreadType> getThreadTypes() {
            return categories;
        }

        /**
         * Marks whichever category has a matching type id as selected and redraws the list.
         */
        public void setCurrentCategory(ThreadType currentCategory) {
            for (int i = 0; i < getThreadTypes().size(); i++) {
                if (TextUtils.equals(getThreadTypes().get(i).getTypeId(), currentCategory.getTypeId())) {
                    selectedType = i;
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Loads categories for the fixed fid; a null or empty result is replaced by a single
         * placeholder with type id "0", so getView always has at least one item.
         */
        private void load() {
            categories = LogicControl.getThreadTypeWithFid("49");
            if (categories == null) {
                categories = new ArrayList<>();
            }
            if (categories.isEmpty()) {
                ThreadType threadType = new ThreadType();
                threadType.setName("无分类");
                threadType.setTypeId("0");
                categories.add(threadType);
            }
        }
    }

}
