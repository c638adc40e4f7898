/*
 * Shows one search's results as up to four preview grids: photos, video tutorials, articles and
 * commodities. The results model and keyword come in through the constructor and are split into
 * four lists. initViews builds a header holding the grids, fills the grids from the lists in
 * setData, then narrows the sections to the chosen type in changeSelectType. Each grid cell
 * highlights the keyword and opens a detail screen when tapped. Each section's "more" link opens
 * IndexSearchItemActivity with that type's full list.
 */
package com.nornelor.nailstar.module.index.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.veldavio.common.adapter.CommonAdapter;
import com.veldavio.common.adapter.RecycleViewHolder;
import com.veldavio.common.adapter.RecyclerViewCommonAdapter;
import com.veldavio.common.adapter.ViewHolder;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.base.view.BaseFragment;
import com.veldavio.common.irecyclerview.IRecyclerView;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.DateTimeUtils;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.utils.StringUtil;
import com.veldavio.common.widget.FullGridView;
import com.veldavio.common.widget.GlideRoundTransform;
import com.veldavio.common.widget.ImageCacheView;
import com.veldavio.common.widget.roundedimageview.RoundedImageView;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.article.view.ArticleDetailActivity;
import com.nornelor.nailstar.module.index.model.entity.Article;
import com.nornelor.nailstar.module.index.model.entity.Commodity;
import com.nornelor.nailstar.module.index.model.entity.SearchResult;
import com.nornelor.nailstar.module.index.model.entity.SearchResultModel;
import com.nornelor.nailstar.module.mall.view.CommodityDetailActivity;
import com.nornelor.nailstar.module.photo.model.entity.Photo;
import com.nornelor.nailstar.module.photo.view.PhotoDetailActivity;
import com.nornelor.nailstar.module.video.model.entity.Video;
import com.nornelor.nailstar.module.video.view.VideoDetailActivity;
import com.nornelor.nailstar.util.SettingUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Has no presenter and fetches nothing itself. Every result it shows is already in the
 * SearchResultModel passed to the constructor, and the four lists are cached in fields at
 * construction.
 */
public class IndexSearchFragment extends BaseFragment {

    /**
     * Search text used for two things: highlighting matches in every cell, and building the "see
     * all" link labels. Matching is case-sensitive, because it uses String.contains and indexOf.
     */
    private String keyword;

    /**
     * Section filter read by changeSelectType: "ALL", "PICTURE", "ARTICLE", "TOPIC" or
     * "COMMODITY". Any other value leaves the sections as setData left them.
     */
    private String type;

    /**
     * Kept after the lists are pulled out because setData reads the total counts (getPictureAmount
     * and the like) from it. Those totals can exceed the number of items actually held in the
     * lists.
     */
    private SearchResultModel searchResultModel;

    private TextView tvMorePhoto;

    private TextView tvPhotoTitle;

    private TextView tvMoreVideo;

    private TextView tvVideoTitle;

    private TextView tvMoreCommodity;

    private TextView tvCommodityTitle;

    private TextView tvMoreArticle;

    private TextView tvArticleTitle;

    /**
     * The list area itself is always given an empty list in changeSelectType, so the only thing
     * this view shows is the header with the four sections.
     */
    private IRecyclerView rvResult;

    private View headerView;

    private FullGridView gvPhoto;

    private FullGridView gvArticle;

    private FullGridView gvVideo;

    private FullGridView gvCommodity;

    private CommonAdapter<Article> adapterArticle;

    private CommonAdapter<Video> adapterVideo;

    private CommonAdapter<Photo> adapterPhoto;

    private CommonAdapter<Commodity> adapterCommodity;

    private RecyclerViewCommonAdapter<SearchResult> adapterResult;

    private List<Photo> photoList;

    private List<Video> videoList;

    private List<Commodity> commodityList;

    private List<Article> articleList;

    /**
     * Divider shown only when the video section has more than four items, together with its "more"
     * link.
     */
    private View lineVideo;

    private View lineCommodity;

    private View lineArticle;

    /**
     * Extra spacer view of the video section. setData shows it whenever the list is non-empty, but
     * changeSearchResultItem shows it only when there are more than four items.
     */
    private View viewVideo;

    private View viewArticle;

    private View viewPhoto;

    private View linePhoto;

    /**
     * Empty-state view. Only the single-type filters toggle it; "ALL" never changes it.
     */
    private LinearLayout llNoData;

    /**
     * Always two decimals. For example, a minimum price of 1999 becomes 1999 / 100f = 19.99 and is
     * shown as "¥19.99".
     */
    private DecimalFormat numFormat = new DecimalFormat("0.00");

    /**
     * Pixel width of one grid cell, so that two cells fit side by side. It is set in initViews
     * before any adapter binds a cell, and every cell size is derived from it.
     */
    private int commonWidth;

    public IndexSearchFragment() {
    }

    /**
     * searchResultModel must be non-null because it is dereferenced straight away. The lists are
     * the model's own list objects, not copies made here.
     */
    public IndexSearchFragment(String type, SearchResultModel searchResultModel, String keyword) {
        this.type = type;
        this.searchResultModel = searchResultModel;
        this.photoList = searchResultModel.getPictures();
        this.videoList = searchResultModel.getTopics();
        this.commodityList = searchResultModel.getCommodities();
        this.articleList = searchResultModel.getArticles();
        this.keyword = keyword;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used. Everything this fragment shows comes through the constructor.
        return null;
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The base fragment inflates fragment_index_search; the lazy-load flag is also set on the
        // base fragment. fetchData stays empty because there is nothing to load.
        View view = super.onCreateView(inflater, R.layout.fragment_index_search, container, false);
        setLazyLoad(true);

        return view;
    }

    @Override
    protected void initViews(View view) {
        // Subtracts 41dp from the screen width for margins and the gap between cells, then halves
        // the rest with integer division. For example, a 1080px screen at density 3 gives (1080 −
        // 123) / 2 = 478px per cell.
        commonWidth = (NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(getContext(), 41)) / 2;
        llNoData = view.findViewById(R.id.llNoData);
        rvResult = view.findViewById(R.id.rvResult);
        rvResult.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvResult.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Pause image loading while flinging
                if (newState == 2) {
                    Fresco.getImagePipeline().pause();
                } else {
                    if (getActivity() != null && (!getActivity().isFinishing() || !getActivity().isDestroyed())) {
                        Fresco.getImagePipeline().resume();
                    }
                }
            }
        });
        // The header is inflated without a parent and handed to the IRecyclerView below. All four
        // sections and their "more" links live in it, not in the list rows.
        headerView = View.inflate(getActivity(), R.layout.header_index_search, null);
        headerView.setVisibility(View.VISIBLE);
        gvPhoto = headerView.findViewById(R.id.gvPhoto);
        gvVideo = headerView.findViewById(R.id.gvVideo);
        // The article section uses the layout's "Skill" ids: gvSkill, tvMoreSkill, tvSkillTitle,
        // viewSkill and lineSkill.
        gvArticle = headerView.findViewById(R.id.gvSkill);
        gvCommodity = headerView.findViewById(R.id.gvCommodity);
        tvMoreArticle = headerView.findViewById(R.id.tvMoreSkill);
        tvMoreVideo = headerView.findViewById(R.id.tvMoreVideo);
        tvMorePhoto = headerView.findViewById(R.id.tvMorePhoto);
        tvMoreCommodity = headerView.findViewById(R.id.tvMoreCommodity);
        // All four "more" links share this fragment's onClick, which picks the target type from
        // the view id.
        tvMorePhoto.setOnClickListener(this);
        tvMoreCommodity.setOnClickListener(this);
        tvMoreVideo.setOnClickListener(this);
        tvMoreArticle.setOnClickListener(this);
        tvVideoTitle = headerView.findViewById(R.id.tvVideoTitle);
        tvArticleTitle = headerView.findViewById(R.id.tvSkillTitle);
        tvCommodityTitle = headerView.findViewById(R.id.tvCommodityTitle);
        tvPhotoTitle = headerView.findViewById(R.id.tvPhotoTitle);
        viewVideo = headerView.findViewById(R.id.viewVideo);
        viewArticle = headerView.findViewById(R.id.viewSkill);
        viewPhoto = headerView.findViewById(R.id.viewPhoto);
        linePhoto = headerView.findViewById(R.id.linePhoto);
        lineVideo = headerView.findViewById(R.id.lineVideo);
        lineArticle = headerView.findViewById(R.id.lineSkill);
        lineCommodity = headerView.findViewById(R.id.lineCommodity);

        rvResult.addHeaderView(headerView);

        // The order matters. setData calls setData on the adapters, so they must exist first.
        // changeSelectType must come last, because it overrides the visibility that setData just
        // applied.
        initAdapter();
        setData();
        changeSelectType();
    }

    /**
     * Creates one adapter per section, each starting with an empty list, and attaches it to its
     * grid. setData later swaps in the real items. Each cell binder sizes its image from
     * commonWidth, highlights the keyword in its title and wires a tap to the matching detail
     * screen.
     */
    private void initAdapter() {
        adapterPhoto = new CommonAdapter<Photo>(getActivity(), new ArrayList<>(), R.layout.gv_item_search_photo) {
            @Override
            public void convert(ViewHolder holder, Photo photo) {
                ImageCacheView draweeView = (ImageCacheView) holder.getView(R.id.ivCoverPicture);
                draweeView.getLayoutParams().width = commonWidth;
                // Photo cells are 1.215 times as tall as they are wide. For a 478px width this
                // gives (int) 580.77 = 580px.
                draweeView.getLayoutParams().height = (int) (commonWidth * 1.215);
                RoundingParams params = RoundingParams.fromCornersRadius(DisplayUtil.dip2px(getActivity(), 12));
                draweeView.getHierarchy().setRoundingParams(params);
                draweeView.setImageSrc(photo.getPictureUrl());

                TextView tv = (TextView) holder.getView(R.id.tvTitle);
                String str = photo.getDescription();
                // Highlight the first occurrence of the keyword
                if (!StringUtil.isEmpty(keyword) && !StringUtil.isEmpty(str) && str.contains(keyword)) {
                    int strIndex = str.indexOf(keyword);
                    int keywordSize = keyword.length();
                    String str1 = str.substring(0, strIndex);
                    String str2 = str.substring(strIndex, strIndex + keywordSize);
                    String str3 = str.substring(strIndex + keywordSize, str.length());
                    tv.setText(Html.fromHtml(str1 + "<font color=" + "#FF342F" + ">" + str2 + "</font>" + str3));
                } else {
                    tv.setText(str);
                }

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent startAct = new Intent(getActivity(), PhotoDetailActivity.class);
                        // The "SEARCHPHOTO" type and pictureId tell PhotoDetailActivity which
                        // single picture to open.
                        startAct.putExtra("type", "SEARCHPHOTO");
                        startAct.putExtra("pictureId",photo.getPictureId());
                        startActivity(startAct);
                    }
                });
            }
        };
        gvPhoto.setAdapter(adapterPhoto);
        adapterVideo = new CommonAdapter<Video>(getActivity(), new ArrayList<Video>(), R.layout.rv_item_video_category) {
            @Override
            public void convert(ViewHolder holder, Video video) {
                ImageView image = (ImageView) holder.getView(R.id.ivCoverPicture);

                RelativeLayout rlVideo = (RelativeLayout) holder.getView(R.id.rlVideo);
                // Padding is zeroed here because this binder reuses the video category row layout,
                // so the cell fills exactly commonWidth.
                rlVideo.setPadding(0, 0, 0, 0);
                RequestOptions options = new RequestOptions().transform(new GlideRoundTransform(12))
                        .placeholder(R.drawable.loading_everyday).error(R.drawable.loading_everyday);
                Glide.with(getActivity()).load(video.getCoverPicture()).apply(options).into(image);
                TextView tvPlayCount = (TextView) holder.getView(R.id.tvPlayTimes);
                // Counts above 1000 are divided by 1000 and suffixed with "k"; for example, 2500
                // becomes formatDecimal(2.5) + "k". Exactly 1000 uses the else branch and is shown
                // as "1000".
                if (video.getPlayTimes() > 1000) {
                    tvPlayCount.setText(SettingUtil.formatDecimal(video.getPlayTimes() / 1000f) + "k");
                } else {
                    tvPlayCount.setText(video.getPlayTimes() + "");
                }
                rlVideo.getLayoutParams().width = commonWidth;
                // Video cells are 1.335 times as tall as they are wide. For a 478px width this
                // gives 638px.
                rlVideo.getLayoutParams().height = (int) (commonWidth * 1.335);
                // The duration is stored in seconds and turned into a time string by
                // DateTimeUtils.
                holder.setText(R.id.tvVideoDuration, DateTimeUtils.second2TimeStr(video.getDuration()));
                TextView tvName = (TextView) holder.getView(R.id.tvVideoName);

                tvName.setPadding(0, 0, 0, 0);
                String str = video.getTitle();
                // Same first-match highlight as the photo cells, but the title is not checked for
                // being empty before contains is called.
                if (!StringUtil.isEmpty(keyword) && str.contains(keyword)) {
                    int strIndex = str.indexOf(keyword);
                    int keywordSize = keyword.length();
                    String str1 = str.substring(0, strIndex);
                    String str2 = str.substring(strIndex, strIndex + keywordSize);
                    String str3 = str.substring(strIndex + keywordSize, str.length());
                    tvName.setText(Html.fromHtml(str1 + "<font color=" + "#FF342F" + ">" + str2 + "</font>" + str3));
                } else {
                    tvName.setText(str);
                }

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent startAct = new Intent(getActivity(), VideoDetailActivity.class);
                        startAct.putExtra("TOPICID", video.getTopicId());
                        startActivity(startAct);
                    }
                });
            }
        };
        gvVideo.setAdapter(adapterVideo);

        adapterArticle = new CommonAdapter<Article>(getActivity(), new ArrayList<Article>(), R.layout.gv_item_search_article) {
            @Override
            public void convert(ViewHolder holder, Article article) {

                ImageCacheView ivCover = (ImageCacheView) holder.getView(R.id.ivCoverPicture);
                ivCover.getLayoutParams().width = commonWidth;
                // Article covers use the same 1.335 height ratio as video covers, so the two grids
                // line up.
                ivCover.getLayoutParams().height = (int) (commonWidth * 1.335);
                RoundingParams params = RoundingParams.fromCornersRadius(DisplayUtil.dip2px(getActivity(), 12));
                ivCover.getHierarchy().setRoundingParams(params);
                ivCover.setImageSrc(article.getCoverPicture());

                TextView tvPlayCount = (TextView) holder.getView(R.id.tvReadTimes);
                if (article.getReadTimes() > 1000) {
                    tvPlayCount.setText(SettingUtil.formatDecimal(article.getReadTimes() / 1000f) + "k");
                } else {
                    tvPlayCount.setText(article.getReadTimes() + "");
                }

                TextView tv = (TextView) holder.getView(R.id.tvTitle);
                String str = article.getArticleName();
                if (!StringUtil.isEmpty(keyword) && str.contains(keyword)) {
                    int strIndex = str.indexOf(keyword);
                    int keywordSize = keyword.length();
                    String str1 = str.substring(0, strIndex);
                    String str2 = str.substring(strIndex, strIndex + keywordSize);
                    String str3 = str.substring(strIndex + keywordSize, str.length());
                    tv.setText(Html.fromHtml(str1 + "<font color=" + "#FF342F" + ">" + str2 + "</font>" + str3));
                } else {
                    tv.setText(str);
                }

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent startAct = new Intent(getActivity(), ArticleDetailActivity.class);
                        startAct.putExtra("ARTICLEID", article.getArticleId());
                        startActivity(startAct);
                        // Adds one read to the in-memory article and redraws this cell's counter
                        // with the same 1000/"k" rule, without reloading anything. The adapter may
                        // hold a subList view, so the article object is the same one stored in
                        // articleList, and the "more" screen also receives the incremented count.
                        article.setReadTimes(article.getReadTimes() + 1);
                        holder.setText(R.id.tvReadTimes, article.getReadTimes() > 1000 ? SettingUtil.formatDecimal(article.getReadTimes() / 1000f) + "k" : article.getReadTimes() + "");
                    }
                });
            }
        };
        gvArticle.setAdapter(adapterArticle);

        adapterCommodity = new CommonAdapter<Commodity>(getActivity(), new ArrayList<>(), R.layout.rv_item_commodity_column) {
            @Override
            public void convert(ViewHolder holder, Commodity commodity) {
                ImageCacheView draweeView = (ImageCacheView) holder.getView(R.id.ivCoverPicture);
                draweeView.getLayoutParams().width = commonWidth;
                // Commodity images are square: width and height are both commonWidth.
                draweeView.getLayoutParams().height = commonWidth;
                draweeView.setPadding(0, 0, 0, 0);
                RoundingParams params = RoundingParams.fromCornersRadius(DisplayUtil.dip2px(getActivity(), 12));
                draweeView.getHierarchy().setRoundingParams(params);
                if (!StringUtil.isEmpty(commodity.getCommodityIcon())) {
                    // The icon field holds several URLs separated by semicolons; only the first is
                    // shown. For example, "a.jpg;b.jpg" shows a.jpg.
                    String[] icons = commodity.getCommodityIcon().split(";");
                    if (icons != null) {
                        draweeView.setImageSrc(icons[0]);
                    }
                }

                TextView tvPrice = (TextView) holder.getView(R.id.tvDiscountPrice);
                tvPrice.setPadding(0, 0, 0, 0);
                // Prices are stored in hundredths. When the minimum and maximum differ, only the
                // minimum is shown, followed by a suffix that marks it as a starting price.
                if (commodity.getMaxPrice() == commodity.getMinPrice()) {
                    tvPrice.setText("¥" + numFormat.format(commodity.getMinPrice() / 100f));
                } else {
                    tvPrice.setText("¥" + numFormat.format(commodity.getMinPrice() / 100f) + "起");
                }

                TextView tvBuyCount = (TextView) holder.getView(R.id.tvBuyTimes);
                tvBuyCount.setPadding(0, 0, 0, 0);
                tvBuyCount.setText(commodity.getSaleCount() + "人购买");
                RoundedImageView mask = (RoundedImageView) holder.getView(R.id.ivMask);
                // A rounded background image is laid over the cover at the same square size and
                // 12dp corner radius, so that it matches the cover's rounding.
                mask.setImageResource(R.drawable.home_live_bg);
                mask.setScaleType(ImageView.ScaleType.FIT_XY);
                mask.getLayoutParams().width = commonWidth;
                mask.getLayoutParams().height = commonWidth;
                mask.setCornerRadius(DisplayUtil.dip2px(getContext(),12));
                TextView tv = (TextView) holder.getView(R.id.tvCommodity);
                tv.setPadding(0, 0, 0, 0);
                String str = commodity.getCommodityName();
                if (!StringUtil.isEmpty(keyword) && str.contains(keyword)) {
                    int strIndex = str.indexOf(keyword);
                    int keywordSize = keyword.length();
                    String str1 = str.substring(0, strIndex);
                    String str2 = str.substring(strIndex, strIndex + keywordSize);
                    String str3 = str.substring(strIndex + keywordSize, str.length());
                    tv.setText(Html.fromHtml(str1 + "<font color=" + "#FF342F" + ">" + str2 + "</font>" + str3));
                } else {
                    tv.setText(str);
                }

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent startAct = new Intent(getActivity(), CommodityDetailActivity.class);
                        // The commodity id is passed as a String extra, made by appending "" to
                        // it.
                        startAct.putExtra("commodityId", commodity.getCommodityId() + "");
                        startActivity(startAct);
                    }
                });
            }
        };
        gvCommodity.setAdapter(adapterCommodity);

        // Binds one keyword row with the same highlight, but changeSelectType always gives this
        // adapter an empty list, so no rows are produced.
        adapterResult = new RecyclerViewCommonAdapter<SearchResult>(getActivity(), R.layout.rv_item_hot_search, new ArrayList<SearchResult>()) {
            @Override
            protected void convert(RecycleViewHolder holder, SearchResult resultModel, int position) {
                TextView tv = (TextView) holder.getView(R.id.tvKeyword);
                String str = resultModel.getName();
                if (!StringUtil.isEmpty(keyword) && str.contains(keyword)) {
                    int strIndex = str.indexOf(keyword);
                    int keywordSize = keyword.length();
                    String str1 = str.substring(0, strIndex);
                    String str2 = str.substring(strIndex, strIndex + keywordSize);
                    String str3 = str.substring(strIndex + keywordSize, str.length());
                    tv.setText(Html.fromHtml(str1 + "<font color=" + "#FF342F" + ">" + str2 + "</font>" + str3));
                } else {
                    tv.setText(str);
                }
            }
        };
        rvResult.setIAdapter(adapterResult);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tvMorePhoto:
                intent = new Intent(getActivity(), IndexSearchItemActivity.class);
                intent.putExtra("type", "PICTURE");
                intent.putExtra("isFromMore", true);
                intent.putExtra("keyword", keyword);
                intent.putExtra("photoList", (Serializable) photoList);
                startActivity(intent);
                break;
            case R.id.tvMoreCommodity:
                intent = new Intent(getActivity(), IndexSearchItemActivity.class);
                intent.putExtra("type", "COMMODITY");
                intent.putExtra("isFromMore", true);
                intent.putExtra("keyword", keyword);
                intent.putExtra("commodityList", (Serializable) commodityList);
                startActivity(intent);
                break;
            case R.id.tvMoreVideo:
                intent = new Intent(getActivity(), IndexSearchItemActivity.class);
                intent.putExtra("type", "TOPIC");
                intent.putExtra("isFromMore", true);
                intent.putExtra("keyword", keyword);
                intent.putExtra("videoList", (Serializable) videoList);
                startActivity(intent);
                break;
            case R.id.tvMoreSkill:
                intent = new Intent(getActivity(), IndexSearchItemActivity.class);
                intent.putExtra("type", "ARTICLE");
                intent.putExtra("isFromMore", true);
                intent.putExtra("keyword", keyword);
                intent.putExtra("articleList", (Serializable) articleList);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    @Override
    public void fetchData() {

    }

    /**
     * Fills and shows each section that has items, and hides each empty one. With four items or
     * fewer, every item is shown and the "more" link and divider are hidden. With five or more,
     * only the first four are shown and the link is labelled with the model's total count and the
     * keyword. For example, a list of 7 photos displays items 0–3 and a link built from
     * getPictureAmount().
     */
    private void setData() {

        if (!CollectionUtil.isEmpty(photoList)) {
            gvPhoto.setVisibility(View.VISIBLE);
            tvPhotoTitle.setVisibility(View.VISIBLE);
            viewPhoto.setVisibility(View.VISIBLE);
            // Reattaches the adapter already set in initAdapter before its data is replaced and
            // notifyDataSetChanged is called.
            gvPhoto.setAdapter(adapterPhoto);
            if (photoList.size() <= 4) {
                tvMorePhoto.setVisibility(View.GONE);
                linePhoto.setVisibility(View.GONE);
                adapterPhoto.setData(photoList);
            } else {
                tvMorePhoto.setVisibility(View.VISIBLE);
                linePhoto.setVisibility(View.VISIBLE);
                tvMorePhoto.setText("查看全部" + searchResultModel.getPictureAmount() + "个“" + keyword + "”美图");
                // subList(0, 4) is a view backed by photoList, not a copy, so the grid and the
                // list share the same Photo objects.
                adapterPhoto.setData(photoList.subList(0, 4));
            }
            adapterPhoto.notifyDataSetChanged();
        } else {
            gvPhoto.setVisibility(View.GONE);
            tvPhotoTitle.setVisibility(View.GONE);
            tvMorePhoto.setVisibility(View.GONE);
            linePhoto.setVisibility(View.GONE);
            viewPhoto.setVisibility(View.GONE);
        }

        if (!CollectionUtil.isEmpty(videoList)) {
            gvVideo.setVisibility(View.VISIBLE);
            tvVideoTitle.setVisibility(View.VISIBLE);
            viewVideo.setVisibility(View.VISIBLE);
            gvVideo.setAdapter(adapterVideo);
            if (videoList.size() <= 4) {
                tvMoreVideo.setVisibility(View.GONE);
                lineVideo.setVisibility(View.GONE);
                adapterVideo.setData(videoList);
            } else {
                tvMoreVideo.setVisibility(View.VISIBLE);
                lineVideo.setVisibility(View.VISIBLE);
                tvMoreVideo.setText("查看全部" + searchResultModel.getTopicAmount() + "个“" + keyword + "”教程");
                adapterVideo.setData(videoList.subList(0, 4));
            }
            adapterVideo.notifyDataSetChanged();
        } else {
            gvVideo.setVisibility(View.GONE);
            tvVideoTitle.setVisibility(View.GONE);
            tvMoreVideo.setVisibility(View.GONE);
            lineVideo.setVisibility(View.GONE);
            viewVideo.setVisibility(View.GONE);
        }

        if (!CollectionUtil.isEmpty(articleList)) {
            gvArticle.setVisibility(View.VISIBLE);
            tvArticleTitle.setVisibility(View.VISIBLE);
            viewArticle.setVisibility(View.VISIBLE);
            gvArticle.setAdapter(adapterArticle);
            if (articleList.size() <= 4) {
                tvMoreArticle.setVisibility(View.GONE);
                lineArticle.setVisibility(View.GONE);
                adapterArticle.setData(articleList);
            } else {
                tvMoreArticle.setVisibility(View.VISIBLE);
                lineArticle.setVisibility(View.VISIBLE);
                adapterArticle.setData(articleList.subList(0, 4));
                tvMoreArticle.setText("查看全部" + searchResultModel.getArticleAmount() + "个“" + keyword + "”技巧");
            }
            adapterArticle.notifyDataSetChanged();
        } else {
            gvArticle.setVisibility(View.GONE);
            tvArticleTitle.setVisibility(View.GONE);
            tvMoreArticle.setVisibility(View.GONE);
            lineArticle.setVisibility(View.GONE);
            viewArticle.setVisibility(View.GONE);
        }

        // Unlike the other three sections, the commodity section has no separate spacer view, so
        // only four views are toggled here.
        if (!CollectionUtil.isEmpty(commodityList)) {
            gvCommodity.setVisibility(View.VISIBLE);
            tvCommodityTitle.setVisibility(View.VISIBLE);
            gvCommodity.setAdapter(adapterCommodity);
            if (commodityList.size() <= 4) {
                lineCommodity.setVisibility(View.GONE);
                tvMoreCommodity.setVisibility(View.GONE);
                adapterCommodity.setData(commodityList);
            } else {
                lineCommodity.setVisibility(View.VISIBLE);
                tvMoreCommodity.setVisibility(View.VISIBLE);
                tvMoreCommodity.setText("查看全部" + searchResultModel.getCommodityAmount() + "个“" + keyword + "”商品");
                adapterCommodity.setData(commodityList.subList(0, 4));
            }
            adapterCommodity.notifyDataSetChanged();

        } else {
            gvCommodity.setVisibility(View.GONE);
            tvCommodityTitle.setVisibility(View.GONE);
            lineCommodity.setVisibility(View.GONE);
            tvMoreCommodity.setVisibility(View.GONE);
        }

    }

    /**
     * "ALL" simply runs setData again. Every other type hides the three other sections with the
     * set*Visibility helpers, re-shows its own through changeSearchResultItem, and shows the empty
     * state when its list is empty. The grid contents are not touched here; they keep what setData
     * put in them.
     */
    private void changeSelectType() {
        if ("ALL".equals(type)) {
            setData();
        } else if ("PICTURE".equals(type)) {
            setCommodityVisibility(View.GONE);
            setVideoVisibility(View.GONE);
            setArticleVisibility(View.GONE);
            changeSearchResultItem(photoList, gvPhoto, tvPhotoTitle, tvMorePhoto, linePhoto, viewPhoto);
            if (CollectionUtil.isEmpty(photoList)) {
                llNoData.setVisibility(View.VISIBLE);
            } else {
                llNoData.setVisibility(View.GONE);
            }
        } else if ("ARTICLE".equals(type)) {
            setPhotoVisibility(View.GONE);
            setCommodityVisibility(View.GONE);
            setVideoVisibility(View.GONE);
            changeSearchResultItem(articleList, gvArticle, tvArticleTitle, tvMoreArticle, lineArticle, viewArticle);
            if (CollectionUtil.isEmpty(articleList)) {
                llNoData.setVisibility(View.VISIBLE);
            } else {
                llNoData.setVisibility(View.GONE);
            }
        } else if ("TOPIC".equals(type)) {
            setPhotoVisibility(View.GONE);
            setCommodityVisibility(View.GONE);
            setArticleVisibility(View.GONE);
            changeSearchResultItem(videoList, gvVideo, tvVideoTitle, tvMoreVideo, lineVideo, viewVideo);
            if (CollectionUtil.isEmpty(videoList)) {
                llNoData.setVisibility(View.VISIBLE);
            } else {
                llNoData.setVisibility(View.GONE);
            }
        } else if ("COMMODITY".equals(type)) {
            setPhotoVisibility(View.GONE);
            setVideoVisibility(View.GONE);
            setArticleVisibility(View.GONE);
            // The commodity section has no spacer view, so null is passed, and
            // changeSearchResultItem skips that view.
            changeSearchResultItem(commodityList, gvCommodity, tvCommodityTitle, tvMoreCommodity, lineCommodity, null);
            if (CollectionUtil.isEmpty(commodityList)) {
                llNoData.setVisibility(View.VISIBLE);
            } else {
                llNoData.setVisibility(View.GONE);
            }
        }
        // The result list always receives an empty list, whatever the type, leaving the header as
        // the only visible content of rvResult.
        List<SearchResult> hotKeywordModels = new ArrayList<>();
        adapterResult.setData(hotKeywordModels);
        adapterResult.notifyDataSetChanged();
    }

    /**
     * Applies one visibility to all five views of the photo section. It is called with GONE when
     * another type is selected.
     */
    private void setPhotoVisibility(int visibility) {
        gvPhoto.setVisibility(visibility);
        tvPhotoTitle.setVisibility(visibility);
        tvMorePhoto.setVisibility(visibility);
        linePhoto.setVisibility(visibility);
        viewPhoto.setVisibility(visibility);
    }

    private void setVideoVisibility(int visibility) {
        gvVideo.setVisibility(visibility);
        tvVideoTitle.setVisibility(visibility);
        tvMoreVideo.setVisibility(visibility);
        lineVideo.setVisibility(visibility);
        viewVideo.setVisibility(visibility);
    }

    private void setArticleVisibility(int visibility) {
        gvArticle.setVisibility(visibility);
        tvArticleTitle.setVisibility(visibility);
        tvMoreArticle.setVisibility(visibility);
        lineArticle.setVisibility(visibility);
        viewArticle.setVisibility(visibility);
    }

    /**
     * Toggles four views instead of five, because the commodity section has no spacer view.
     */
    private void setCommodityVisibility(int visibility) {
        gvCommodity.setVisibility(visibility);
        tvCommodityTitle.setVisibility(visibility);
        tvMoreCommodity.setVisibility(visibility);
        lineCommodity.setVisibility(visibility);
    }

    /**
     * Sets a section's visibility for the single-type filters only; it never changes adapter data.
     * An empty list hides everything. A non-empty list shows the grid and title, and shows the
     * "more" link, divider and contentMore only when there are more than four items. contentMore
     * may be null and is then skipped.
     */
    private void changeSearchResultItem(List list, FullGridView gvResult, TextView title, TextView more, View line, View contentMore) {
        if (CollectionUtil.isEmpty(list)) {
            gvResult.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            more.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            if (contentMore != null)
                contentMore.setVisibility(View.GONE);
        } else {
            gvResult.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            if (list.size() <= 4) {
                more.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                if (contentMore != null)
                    contentMore.setVisibility(View.GONE);
            } else {
                more.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                if (contentMore != null)
                    contentMore.setVisibility(View.VISIBLE);
            }
        }
    }
}
