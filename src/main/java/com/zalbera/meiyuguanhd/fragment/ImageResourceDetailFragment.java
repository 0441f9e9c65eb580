/*
 * Shows the details of one image resource in a pad layout. init reads the resource id from
 * arguments and restores its mark and like state from the local database. It then requests the
 * resource detail and the first page of related resources on a background thread. Replies come
 * back as messages on handler, which either fills the title, metadata, intro and thumbnail through
 * loadResourceDetail or appends related items to the grid adapter. Tapping a related item reuses
 * this same fragment by putting the new id into arguments and calling init again.
 */
package com.zalbera.meiyuguanhd.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalbera.meiyuguanhd.R;
import com.zalbera.meiyuguanhd.activity.DetailImageActivity;
import com.zalbera.meiyuguanhd.activity.MainActivity;
import com.zalbera.meiyuguanhd.adapter.ResourceListAdapter;
import com.zalbera.meiyuguanhd.base.BaseFragment;
import com.zalbera.meiyuguanhd.bean.AuthorVO;
import com.zalbera.meiyuguanhd.bean.MarkandLikeDB;
import com.zalbera.meiyuguanhd.bean.ResourceFileVO;
import com.zalbera.meiyuguanhd.bean.ResourceVO;
import com.zalbera.meiyuguanhd.common.Constants;
import com.zalbera.meiyuguanhd.service.JsonParseService;
import com.zalbera.meiyuguanhd.service.JsonRequestService;
import com.zalbera.meiyuguanhd.utiles.BitmapHelp;
import com.zalbera.meiyuguanhd.utiles.Util;
import com.zalbera.meiyuguanhd.view.DisableMoveGridViewForScrollView;
import com.zalbera.meiyuguanhd.view.ViewIndex;

import java.io.File;
import java.util.ArrayList;

public class ImageResourceDetailFragment extends BaseFragment {

    /**
     * Static, so one Toast is shared by every instance; showToast reuses it, and repeated mark or
     * like taps replace the text instead of queueing a new toast each time.
     */
    private static Toast mToast = null;

    @ViewInject(R.id.detail_scrollview)
    private ScrollView detailScrollView;

    @ViewInject(R.id.detail_title)
    private TextView resourceDetailTitle;

    @ViewInject(R.id.detail_intro)
    private TextView resourceDetailIntro;

    @ViewInject(R.id.detail_thumb)
    private ImageView resourceDetailThumb;

    @ViewInject(R.id.detail_text_ll)
    private TextView resourceDetailText;

    @ViewInject(R.id.detail_tag_text_ll)
    private TextView resourceDetailTagText;

    @ViewInject(R.id.mark_tv)
    private TextView markButtonTextView;

    @ViewInject(R.id.like_tv)
    private TextView likeButtonTextView;

    @ViewInject(R.id.related_topic_gridview)
    private DisableMoveGridViewForScrollView mRelatedTopicGridView;

    @ViewInject(R.id.arrow_icon)
    private ImageView arrowIcon;

    /**
     * Shared BitmapUtils from BitmapHelp, used both to display the thumbnail and to find its
     * cached file when sharing.
     */
    private BitmapUtils bitmap;

    private BitmapDisplayConfig bitmapConfig;

    /**
     * Passed to the adapter and used in the grid click check; with -1, limitNum - 1 is -2, which
     * no grid position equals.
     */
    private int limitNum = -1;

    int introFlag = 0;

    /**
     * markFlag and likeFlag hold 0 or 1 and mirror the stored booleans; updateDB copies them into
     * the database row, so they must be set before it runs.
     */
    int markFlag = 0;

    int likeFlag = 0;

    /**
     * These four hold HTML fragments built by loadResourceDetail, each starting with a bold label;
     * the first three are joined on one line.
     */
    String resourceDetailAuthor = "";

    String resourceDetailTime = "";

    String resourceDetailCountry = "";

    String resourceDetailTag = "";

    String audioUrl;

    String fileUrl;

    ResourceVO resourceDetail;

    ArrayList<ResourceVO> relatedList;

    ResourceListAdapter mAdapter;

    /**
     * Page number sent with the related-resource request; init resets it to 1.
     */
    int cpage;

    DbUtils db;

    boolean isMarked;

    boolean isLiked;

    MarkandLikeDB markandLike;

    private int itemWidth;

    private int itemHeight;

    /**
     * Set by init's background thread once both requests for that id have been issued.
     */
    int loadedId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View detailLayout = inflater.inflate(R.layout.detail_layout_pad,
                container, false);
        // Must run before any injected view field is touched; it also binds the @OnClick methods
        // below to their views.
        ViewUtils.inject(this, detailLayout);
        introFlag = 0;

        db = DbUtils.create(appContext);

        relatedList = new ArrayList<ResourceVO>();
        // The adapter keeps this list; later code clears it or adds to it in place and then
        // notifies the adapter, so the field must not be reassigned.
        mAdapter = new ResourceListAdapter(appContext, relatedList, limitNum);
        mRelatedTopicGridView.setAdapter(mAdapter);
        mRelatedTopicGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The item's id is written into arguments before init, because init reads the id
                // from there, so the fragment then shows the related resource in place.
                if (position != limitNum - 1) {
                    arguments.putInt("id", relatedList.get(position)
                            .getResourceId());
                    init();
                }

            }
        });

        bitmap = BitmapHelp.getBitmapUtils(appContext);
        bitmapConfig = new BitmapDisplayConfig();
        bitmapConfig.setLoadFailedDrawable(appContext.getResources()
                .getDrawable(R.drawable.default_res));
        bitmapConfig.setLoadingDrawable(appContext.getResources().getDrawable(
                R.drawable.default_res));

        // Thumbnail size with a 190:220 width-to-height ratio. Example: display width 1280 and
        // 30dp equal to 60px give (1280 + 60) / 2 = 670, and the height is 670 * 220 / 190 = 775
        // after integer division.
        itemWidth = (Util.getDisplayWidth(appContext) + Util.dip2px(
                appContext, 30)) / 2;
        itemHeight = itemWidth * 220 / 190;

        return detailLayout;
    }

    /**
     * Always saves a row for the current id, so that updateDB can find it. An existing row sets
     * both flags and labels. Without one, a row that is neither marked nor liked is saved.
     */
    private void initDB() {
        try {
            // findFirst returns null when no row exists for this id, which selects the else branch
            // below.
            markandLike = db.findFirst(Selector.from(MarkandLikeDB.class)
                    .where("resourceId", "=", id));
            LogUtils.v(">>>>>>>>>>>>>>> markandLike : " + markandLike);
            if (markandLike != null) {
                isMarked = markandLike.isMark();
                isLiked = markandLike.isLike();
                if (isMarked) {
                    markButtonTextView.setText("已收藏");
                    markFlag = 1;
                } else {
                    markButtonTextView.setText("收藏");
                    markFlag = 0;
                }
                if (isLiked) {
                    likeButtonTextView.setText("已点赞");
                    likeFlag = 1;
                } else {
                    likeButtonTextView.setText("点赞");
                    likeFlag = 0;
                }
            } else {
                markandLike = new MarkandLikeDB();
                markandLike.setResourceId(id);
                markFlag = likeFlag = 0;
                if (markFlag == 1) {
                    markandLike.setMark(true);
                    markButtonTextView.setText("已收藏");
                } else if (markFlag == 0) {
                    markandLike.setMark(false);
                    markButtonTextView.setText("收藏");
                }

                if (likeFlag == 1) {
                    markandLike.setLike(true);
                    likeButtonTextView.setText("已点赞");
                } else if (likeFlag == 0) {
                    markandLike.setLike(false);
                    likeButtonTextView.setText("点赞");
                }
            }

            // Runs on both paths, so a row for id exists afterward; updateDB depends on that row.
            db.saveOrUpdate(markandLike);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void updateDB() {
        try {
            // Expects the row that initDB saved for this id; initDB must have run for the current
            // id before any mark or like tap.
            markandLike = db.findFirst(Selector.from(MarkandLikeDB.class)
                    .where("resourceId", "=", id));
            if (markFlag == 1) {
                markandLike.setMark(true);
            } else if (markFlag == 0) {
                markandLike.setMark(false);
            }
            if (likeFlag == 1) {
                markandLike.setLike(true);
            } else if (likeFlag == 0) {
                markandLike.setLike(false);
            }
            db.saveOrUpdate(markandLike);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.detail_intro_ll)
    public void showDetailIntro(View view) {
        // Covers the case where the detail reply has not arrived yet, as well as a resource with
        // no description.
        if (resourceDetail == null
                || TextUtils.isEmpty(resourceDetail.getResourceDesc())) {
            Toast.makeText(appContext, "抱歉！该资源没有作品简介。", Toast.LENGTH_SHORT)
                    .show();
        } else {
            // introFlag 0 means the intro is shown, which is its initial state. Each tap flips
            // visibility and swaps the arrow icon.
            if (introFlag == 1) {
                resourceDetailIntro.setVisibility(View.VISIBLE);
                arrowIcon.setImageResource(R.drawable.arrow_down_icon);
                introFlag = 0;
            } else {
                resourceDetailIntro.setVisibility(View.GONE);
                arrowIcon.setImageResource(R.drawable.arrow_up_icon);
                introFlag = 1;
            }
        }
    }

    @OnClick(R.id.detail_left_ll)
    public void showDetailImage(View view) {
        // Guards against a quick second tap starting the image activity twice.
        if (!Util.isFastDoubleClick()) {
            Intent intent = new Intent(getActivity(), DetailImageActivity.class);
            Bundle bundle = new Bundle();
            // Passes the loaded ResourceVO to the image activity; before the detail reply arrives,
            // the value is null.
            bundle.putSerializable("serializeArg", resourceDetail);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    /**
     * Creates the shared toast on first use; later calls only change its text and duration, then
     * show it again.
     */
    public static void showToast(Context context, String message, int duration) {
        if (mToast == null) {
            mToast = Toast.makeText(context, message, duration);
        } else {
            mToast.setText(message);
            mToast.setDuration(duration);
        }
        mToast.show();
    }

    /**
     * Flips the mark state and its label first, then persists it. updateDB reads markFlag, so the
     * order matters.
     */
    @OnClick(R.id.mark_ll)
    public void markResourceDetail(View view) {
        if (markFlag == 0) {
            markButtonTextView.setText("已收藏");
            markFlag = 1;
            showToast(appContext, "该作品已收藏！", Toast.LENGTH_SHORT);
        } else {
            markButtonTextView.setText("收藏");
            markFlag = 0;
            showToast(appContext, "该作品已取消收藏！", Toast.LENGTH_SHORT);
        }

        updateDB();

    }

    /**
     * Same flow as marking: flip likeFlag and the label, then persist through updateDB.
     */
    @OnClick(R.id.like_ll)
    public void likeResourceDetail(View view) {
        if (likeFlag == 0) {
            likeButtonTextView.setText("已点赞");
            likeFlag = 1;
            showToast(appContext, "该作品已点赞！", Toast.LENGTH_SHORT);
        } else {
            likeButtonTextView.setText("点赞");
            likeFlag = 0;
            showToast(appContext, "该作品已取消点赞！", Toast.LENGTH_SHORT);
        }

        updateDB();

    }

    @OnClick(R.id.more_ll)
    public void moreRelateDetail(View view) {
        if (resourceDetail == null) {
            return;
        }
        // Switches the main activity to the related-topics view and passes the current resource's
        // name and id.
        MainActivity.changeView(
                ViewIndex.getView(ViewIndex.VIEW_RESOURCE_DETAIL_MORE),
                resourceDetail.getResourceName(),
                resourceDetail.getResourceId());
    }

    @OnClick(R.id.share_ll)
    public void shareResourceDetail(View view) {
        if (resourceDetail == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The share text is an HTML anchor built from the resource id and name.
        String shareInfo = "<a href='http://meiyu.example/imageDetail.do?resourceId="
                + resourceDetail.getResourceId()
                + "'>样本机构-样本画廊-"
                + resourceDetail.getResourceName() + "</a>";
        // Builds the thumbnail URL the same way loadResourceDetail does, so the cache lookup uses
        // the same key. Example: "/a.jpg" becomes SERVICE_URL + "/a_mobile_thumb.jpg"; replace
        // changes every ".jpg" in the string.
        File tempFile = bitmap
                .getBitmapFileFromDiskCache((Constants.SERVICE_URL
                        + resourceDetail.getResourceImgUrl()).replace(".jpg",
                                "_mobile_thumb.jpg"));

        // the thumbnail may not be in the disk cache yet
        Uri imageUri = tempFile != null ? Uri.fromFile(tempFile) : null;
        // Only the text extra is attached, so the share is plain text.
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareInfo);
        // The chooser is started with the new-task flag set on the wrapped intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, getString(R.string.shareto)));
    }

    @Override
    public void init() {
        // Moves focus to the thumbnail, then posts the scroll to the top so it runs after the
        // pending work on the main thread, not during this call.
        resourceDetailThumb.setFocusable(true);
        resourceDetailThumb.setFocusableInTouchMode(true);
        resourceDetailThumb.requestFocus();
        handler.post(new Runnable() {
            @Override
            public void run() {
                detailScrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        if (arguments != null) {
            // id must be set here before initDB and both requests, since all of them key off it.
            id = arguments.getInt("id");
        }

        initDB();

        // Registers this fragment's handler with the parse service, so parsed replies arrive as
        // messages on handler.
        JsonParseService.getInstance().setHandler(handler);

        // 请求服务
        showDialog();
        // Network requests run off the main thread; any exception is only printed, and the dialog
        // stays until a message arrives.
        new Thread() {
            public void run() {
                try {

                    RequestParams params = new RequestParams();
                    params.addQueryStringParameter("resourceId", String
                            .valueOf(id));
                    JsonRequestService
                            .getResourceDetail(appContext, params);

                    // Paging restarts at page 1 and the list is emptied on the main thread, before
                    // the reply, so results from the previously shown resource are not kept.
                    cpage = 1;
                    handler.post(new Runnable() {
                        public void run() {
                            relatedList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                    // Requests page 1 of related resources for the same id.
                    loadRelatedResource(cpage);

                    loadedId = id;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.start();

    }

    /**
     * Created when the fragment is constructed, so it delivers messages on that thread's looper,
     * which lets it update views directly.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every message hides the progress dialog, including failures and unknown codes.
            hideDialog();

            switch (msg.what) {
            case Constants.PARSE_RESOURCE:
                resourceDetail = (ResourceVO) msg.obj;
                if (resourceDetail != null) {
                    loadResourceDetail(resourceDetail);
                }
                break;
            case Constants.PARSE_RESOURCE_LIST:
                @SuppressWarnings("unchecked")
                ArrayList<ResourceVO> relateResourceLists = (ArrayList<ResourceVO>) msg.obj;
                if (relateResourceLists == null
                        || relateResourceLists.size() == 0) {
                    Toast.makeText(appContext, "抱歉！没有相关主题作品。", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // Appends only while the list is shorter than msg.arg1. Example: with arg1 =
                    // 20, a list of 9 grows, while a list of 20 shows the "no more data" toast and
                    // drops the page.
                    if (relatedList.size() < msg.arg1) {
                        relatedList.addAll(relateResourceLists);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(appContext, "没有更多数据", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                break;
            case Constants.HTTP_FAILURE:
                Toast.makeText(appContext, R.string.http_fail,
                        Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
            }

        }
    };

    /** 加载作品详情的内容 */
    public void loadResourceDetail(ResourceVO resourceModel) {
        // Only the first file entry supplies the audio and file URLs; with no entries, the values
        // from an earlier resource stay.
        if (resourceModel.getResourceFileList() != null
                && resourceModel.getResourceFileList().size() != 0) {
            ResourceFileVO resourceFileModel = resourceModel
                    .getResourceFileList().get(0);
            audioUrl = resourceFileModel.getAudioUrl();
            fileUrl = resourceFileModel.getFileUrl();
        }

        // Only the first author is shown; with no authors, a fixed placeholder name is used.
        if (resourceModel.getAuthorList() != null
                && resourceModel.getAuthorList().size() > 0) {
            resourceDetailAuthor = "<b>作者: </b>"
                    + resourceModel.getAuthorList().get(0).getAuthorName();
        } else {
            resourceDetailAuthor = "<b>作者: </b>佚名";
        }
        // 设置缩略图
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                itemWidth, itemHeight);
        // Fixes the thumbnail at the computed item size and centers it horizontally.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        resourceDetailThumb.setLayoutParams(layoutParams);
        // Changes the shared bitmapConfig before display; this config is also used for later
        // thumbnail loads.
        bitmapConfig.setBitmapConfig(Bitmap.Config.ALPHA_8);
        bitmap.display(
                resourceDetailThumb,
                (Constants.SERVICE_URL
                        + resourceModel.getResourceImgUrl()).replace(".jpg",
                                "_mobile_thumb.jpg"),
                bitmapConfig);
        resourceDetailTitle.setText(resourceModel.getResourceName());

        // A blank year, or one that is just "/", leaves the label empty; otherwise the trimmed
        // year is appended.
        if (!TextUtils.isEmpty(resourceModel.getPartYear())) {
            if (!resourceModel.getPartYear().trim().equals("/")) {
                resourceDetailTime = "<b>年代: </b>"
                        + resourceModel.getPartYear().trim();
            } else {
                resourceDetailTime = "<b>年代: </b>";
            }
        } else {
            resourceDetailTime = "<b>年代: </b>";
        }
        if (!TextUtils.isEmpty(resourceModel.getNationality())) {
            resourceDetailCountry = "<b>地域: </b>"
                    + resourceModel.getNationality().trim();
        } else {
            resourceDetailCountry = "<b>地域: </b>";
        }

        // The intro always gets a bold label; a missing description is shown with a fixed
        // placeholder.
        if (!TextUtils.isEmpty(resourceModel.getResourceDesc())) {
            resourceDetailIntro.setText(Html.fromHtml("<b>作品简介：</b>"
                    + resourceModel.getResourceDesc()));
        } else {
            resourceDetailIntro.setText(Html.fromHtml("<b>作品简介：</b>" + "暂无"));
        }
        // Lets a long intro scroll inside its TextView.
        resourceDetailIntro.setMovementMethod(ScrollingMovementMethod
                .getInstance());

        if (!TextUtils.isEmpty(resourceModel.getLabel())) {
            resourceDetailTag = "<b>标签: </b>" + resourceModel.getLabel().trim();
        } else {
            resourceDetailTag = "<b>标签: </b>";
        }

        // The &#160; entities are non-breaking spaces; Html.fromHtml collapses ordinary runs of
        // spaces, and these keep a four-space gap between author, year and region.
        resourceDetailText.setText(Html.fromHtml(resourceDetailAuthor
                + "&#160;&#160;&#160;&#160;" + resourceDetailTime
                + "&#160;&#160;&#160;&#160;" + resourceDetailCountry));

        resourceDetailTagText.setText(Html.fromHtml(resourceDetailTag));

        resourceDetailText.setTypeface(Constants.TF_SIMHEI);
        resourceDetailTagText.setTypeface(Constants.TF_SIMHEI);
    }

    /**
     * Requests one page of related resources for the current id with a page size of 9; the parsed
     * reply is handled by handler.
     */
    private void loadRelatedResource(int cpage) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("resourceId", String.valueOf(id));
        params.addQueryStringParameter("cpage", String.valueOf(cpage));
        params.addQueryStringParameter("pageSize", "9");
        try {
            // Called from init's background thread; the dialog is hidden when handler receives the
            // next message.
            showDialog();
            JsonRequestService.getResourceRelateResources(
                    appContext, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
