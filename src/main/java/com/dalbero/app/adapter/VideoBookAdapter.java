/*
 * Shows scheduled live broadcasts as rows with a cover image, host avatar, start time, title,
 * nickname, description and follow button. getView resets every recycled row, then fills it only
 * for entries whose time type is 1. It tags the clickable views with the row position so that the
 * single itemClickListener given at construction can tell which row was hit. addBooks merges new
 * pages by id and then regroups the list with type 1 entries ahead of type 2. Image paths are
 * joined to imageBaseUrl, which is set through setImageBaseUrl.
 */
package com.dalbero.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.net.entry.VideoLiveVideos;
import com.dalbero.app.util.AttentionBlackDao;
import com.dalbero.app.util.CommonUtil;
import com.dalbero.app.util.ImageUrlHelper;
import com.torsano.lib.core.utils.Ex;
import com.makeramen.roundedimageview.RoundedImageView;

import org.kymjs.kjframe.b_2;

import java.util.ArrayList;
import java.util.List;

public class VideoBookAdapter extends BaseAdapter {
  Context context;
  List<VideoLiveVideos> books;
  private View.OnClickListener itemClickListener;
  private int[] bookColors;
  /**
   * Starts empty, so relative image paths are used unprefixed until setImageBaseUrl is called.
   * getView reads this field on each call, so rows drawn later pick up the new value.
   */
  private String imageBaseUrl = "";
  private int timeType;


  public VideoBookAdapter(Context context, List<VideoLiveVideos> books,
      View.OnClickListener itemClickListener) {
    this.context = context;
    // The caller's list is kept by reference, and addBooks clears and refills this same list.
    this.books = books;
    this.itemClickListener = itemClickListener;
    bookColors = new int[] { R.color.book_blue, R.color.book_gray,
        R.color.book_green, R.color.book_purple, R.color.book_red,
        R.color.book_yellow };
  }

  @Override
  public int getCount() {
    return books.size();
  }

  @Override
  public Object getItem(int i) {
    return books.get(i);
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  @Override
  public View getView(int i, View view, ViewGroup viewGroup) {
    VideoLiveVideos book = books.get(i);
    BookItemHolder viewHolder;
    if (view == null) {
      viewHolder = new BookItemHolder();
      view = LayoutInflater.from(context).inflate(
          R.layout.fragment_book_list_item, null);
      // week
      viewHolder.weekLayout = (LinearLayout) view
          .findViewById(R.id.book_list_item_week_ll);
      viewHolder.bgImage = (ImageView) view
          .findViewById(R.id.book_list_item_week_bg_iv);
      viewHolder.bookText = (TextView) view
          .findViewById(R.id.book_list_item_week_book_tv);

      viewHolder.weekTimeText = (TextView) view
          .findViewById(R.id.book_list_item_time_week_tv);

      viewHolder.headerImage = (RoundedImageView) view
          .findViewById(R.id.live_list_item_week_header_iv);

      viewHolder.titleText = (TextView) view
          .findViewById(R.id.book_list_item_week_title_tv);

      viewHolder.nickText = (TextView) view
          .findViewById(R.id.book_list_item_nick_tv);

      viewHolder.signText = (TextView) view
          .findViewById(R.id.book_list_item_nick_sign_tv);

      viewHolder.spacingView = view.findViewById(R.id.book_list_view_spacing);

      viewHolder.attentionButton = (TextView) view
          .findViewById(R.id.book_list_item_attention_tv);

      view.setTag(viewHolder);
    } else {
      viewHolder = (BookItemHolder) view.getTag();
    }

    // Every field is reset before binding. A recycled row then shows defaults and keeps no click
    // handlers from an earlier item, whether the entry is null or has a time type other than 1.
    viewHolder.bgImage.setImageResource(R.drawable.bg_wd_personal_top);
    viewHolder.spacingView.setVisibility(View.GONE);

    viewHolder.headerImage
        .setImageResource(R.drawable.avatar_shequ_left_unlogin);
    viewHolder.weekTimeText.setText("");
    viewHolder.titleText.setText("");
    viewHolder.nickText.setText("");
    viewHolder.signText.setText("");
    viewHolder.attentionButton.setVisibility(View.GONE);
    viewHolder.bgImage.setOnClickListener(null);
    viewHolder.attentionButton.setOnClickListener(null);
    viewHolder.titleText.setOnClickListener(null);
    viewHolder.headerImage.setOnClickListener(null);

    if (book == null) {
      return view;
    }
    // Only time type 1 is populated; for any other value the row keeps the reset state prepared
    // above.
    if (book.getTimeType() == 1) {
      // The spacer separates rows and is hidden only at the first position.
      if (i == 0) {
        viewHolder.spacingView.setVisibility(View.GONE);
      } else {
        viewHolder.spacingView.setVisibility(View.VISIBLE);
      }

      // 设置封面图片显示
      viewHolder.bgImage.setTag(R.id.book_list_item_week_bg_iv, i);
      // Positions are stored on each clickable view under that view's own id, so a listener can
      // read back the row index. The attention button and title below follow the same pattern.
      viewHolder.headerImage.setTag(R.id.live_list_item_week_header_iv, i);

      // Cover paths containing "http" are used as given; others are treated as relative and
      // prefixed with imageBaseUrl. An empty path skips loading, so the default background stays.
      if (!Ex.String().isEmpty(book.getPic())) {
        if(book.getPic().contains("http")){
          b_2.b().b(viewHolder.bgImage, book.getPic(), ImageUrlHelper.from(context).getDefaultImageRes(), ImageUrlHelper.from(context).getDefaultImageRes());
        }else{
          b_2.b().b(viewHolder.bgImage, imageBaseUrl + book.getPic(), ImageUrlHelper.from(context).getDefaultImageRes(), ImageUrlHelper.from(context).getDefaultImageRes());
        }
      }

      // 加载用户头像
      String photo_url = ImageUrlHelper.getInstance().getSizedUrl(imageBaseUrl + book.getHeadUrl(), 100);
      // The avatar path is always prefixed with imageBaseUrl and requested at size 100, with the
      // default avatar as both placeholder and error image.
      b_2.b().b(viewHolder.headerImage, photo_url,
          R.drawable.avatar_shequ_left_unlogin,
          R.drawable.avatar_shequ_left_unlogin);

      // 设置预约直播时间
      viewHolder.weekTimeText.setText(CommonUtil.formatShortDate(book
          .getBeginTime()));

      viewHolder.attentionButton.setTag(R.id.book_list_item_attention_tv, i);
      viewHolder.attentionButton.setVisibility(View.GONE);

      // The follow button is hidden on broadcasts belonging to the user returned by
      // KLApplication.getAdminUser. For anyone else its background shows whether AttentionBlackDao
      // records this uid as followed.
      if (book.getUid().equals(KLApplication.getAdminUser().userInfo.uid)) {

        viewHolder.attentionButton.setVisibility(View.GONE);

      } else {

        viewHolder.attentionButton.setVisibility(View.VISIBLE);

        if (AttentionBlackDao.isAttention(book.getUid())) {

          viewHolder.attentionButton
              .setBackgroundResource(R.drawable.btn_shequ_attent);
        } else {
          viewHolder.attentionButton
              .setBackgroundResource(R.drawable.btn_shequ_unattent);
        }
      }
      // 设置直播标题
      viewHolder.titleText.setText(book.getTitle());

      // 设置用户昵称
      viewHolder.nickText.setText(book.getNickname());

      viewHolder.signText.setText(book.getUdesc());

      // The cover, follow button and title all share itemClickListener; only the avatar gets its
      // own listener, built with the position.
      viewHolder.bgImage.setOnClickListener(itemClickListener);
      viewHolder.attentionButton.setOnClickListener(itemClickListener);
      viewHolder.titleText.setOnClickListener(itemClickListener);
      viewHolder.titleText.setTag(R.id.book_list_item_week_title_tv, i);

      viewHolder.headerImage
      .setOnClickListener(new VideoBookProfileClickListener(this, i));
    }
    return view;
  }

  /**
   * @param timeType
   *            时间类型
   */
  public void setTimeType(int timeType) {
    this.timeType = timeType;
  }

  public void addBooks(List<VideoLiveVideos> bookItems) {
    // Merges by _id against the entries present before this call. An existing entry is kept
    // unchanged, two items with the same id in one batch are both added, and null items are
    // skipped.
    if (bookItems == null || bookItems.size() == 0) {
      return;
    }

    int valueSize = bookItems.size();
    int itemSize = books.size();

    for (int i = 0; i < valueSize; i++) {
      VideoLiveVideos book = bookItems.get(i);
      if (book == null) {
        continue;
      }

      boolean isHave = false;
      for (int j = 0; j < itemSize; j++) {
        VideoLiveVideos vItem = books.get(j);
        if (book.get_id().equals(vItem.get_id())) {
          isHave = true;
          break;
        }
      }

      if (!isHave) {
        books.add(bookItems.get(i));
      }
    }

    // 排序：timeType为1的在前，为2的在后
    int nSize = books.size();
    // The regrouping is stable: type 1 entries keep their relative order and are followed by type
    // 2 entries. Entries with any other time type are dropped from the list. For example, [2a, 1b]
    // plus [1c] first becomes [2a, 1b, 1c], then [1b, 1c, 2a].
    List<VideoLiveVideos> tempOneBooks = new ArrayList<>();
    List<VideoLiveVideos> tempTwoBooks = new ArrayList<>();
    for (int i = 0; i < nSize; i++) {
      VideoLiveVideos book = books.get(i);
      if (book.getTimeType() == 1) {
        tempOneBooks.add(book);
      }
    }

    for (int i = 0; i < nSize; i++) {
      VideoLiveVideos book = books.get(i);
      if (book.getTimeType() == 2) {
        tempTwoBooks.add(book);
      }
    }

    // The list is rebuilt in place, and this method does not call notifyDataSetChanged.
    books.clear();
    books.addAll(tempOneBooks);
    books.addAll(tempTwoBooks);

  }

  /**
   * 设置图片的基础url
   *
   * @param baseUrl
   *            基础url
   */
  public void setImageBaseUrl(String baseUrl) {
    imageBaseUrl = baseUrl;
  }

  /**
   * 获取图片基础路径
   */
  public String getImageBaseUrl() {
    return imageBaseUrl;
  }

  private static class BookItemHolder {
    public LinearLayout weekLayout;
    /** 背景图 **/
    public ImageView bgImage;
    public TextView bookText;
    /** 时间文字描述 **/
    public TextView weekTimeText;
    /** 小头像 **/
    public RoundedImageView headerImage;
    /** 标题文字描述 **/
    public TextView titleText;
    /** 昵称文字描述 **/
    public TextView nickText;
    /** 简介文字描述 **/
    public TextView signText;
    public View spacingView;

    /** 关注文字按钮 **/
    public TextView attentionButton;
  }

}
