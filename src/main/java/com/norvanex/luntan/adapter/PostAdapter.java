/*
 * Binds a list of forum posts to list rows and opens a full-screen photo viewer when a post image
 * is tapped. getView inflates item_post once per new row and caches its child views in a
 * ViewHolder stored as the row's tag. It then fills in the avatar, name, time, up to three
 * thumbnails, topic-prefixed text, the first comment, and the like and comment counts from the
 * post at that position. An image tap calls goPhoto with the post's whole image list, which packs
 * the URLs and the tapped index into an Intent.
 */
package com.norvanex.luntan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.luntan.R;
import com.norvanex.luntan.beans.Post;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.views.photosort.PhotoSortrActivity;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;

import java.util.List;

public class PostAdapter extends BaseAdapter {
    private List<Post.DataDTO.PostsDTO> lists;
    public LayoutInflater mInflater;
    /**
     * Holds the row most recently bound by getView and is reassigned on every call, so only the
     * current getView call may rely on it.
     */
    private ViewHolder vh;
    /**
     * Both context fields hold the same constructor argument; mContext is the one used for image
     * loading, dialogs and starting the viewer.
     */
    Context context;
    Context mContext;

    public PostAdapter(Context context, List<Post.DataDTO.PostsDTO> data) {
        this.lists = data;
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.context = context;
    }


    @Override
    public int getCount() {
        // There is no null check, so the list passed to the constructor must be non-null.
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    /**
     * The handler is built with the no-argument constructor, so it runs on the Looper of the
     * thread that creates the adapter. On what 5 it closes any tip dialog and shows a failure
     * message, and the cast requires mContext to be an AppCompatActivity; other codes are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 5:
                    TipDialog.dismiss();
                    MessageDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip),
                            mContext.getResources().getString(R.string.fail));
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent skips the parent's layout params. The view lookups
            // below run only for fresh rows, and the holder is kept as the row's tag for reuse.
            convertView = mInflater.inflate(R.layout.item_post, null);
            vh = new ViewHolder();
            vh.iv_head = convertView.findViewById(R.id.iv_head);
            vh.tv_name = convertView.findViewById(R.id.tv_name);
            vh.tv_time = convertView.findViewById(R.id.tv_time);
            vh.iv_sex = convertView.findViewById(R.id.iv_sex);
            vh.tv_msg = convertView.findViewById(R.id.tv_msg);
            vh.tv_zan = convertView.findViewById(R.id.tv_zan);
            vh.tv_dun = convertView.findViewById(R.id.tv_dun);
            vh.tv_comment = convertView.findViewById(R.id.tv_comment);
            vh.iv_01 = convertView.findViewById(R.id.iv_01);
            vh.iv_02 = convertView.findViewById(R.id.iv_02);
            vh.iv_03 = convertView.findViewById(R.id.iv_03);
            vh.ll_imgs = convertView.findViewById(R.id.ll_imgs);
            vh.tv_fircomment = convertView.findViewById(R.id.tv_fircomment);
            vh.v_line = convertView.findViewById(R.id.v_line);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        Post.DataDTO.PostsDTO item = lists.get(position);
        GlideLoadUtils.getInstance().glideLoad(mContext, item.getUser().getAvatar(), vh.iv_head, 20);
        vh.tv_name.setText(item.getUser().getNickname());
        vh.tv_time.setText(item.getTimeString());

        final List<String> myimages = item.getMyimages();

        // Rows with no images hide the whole thumbnail block. Otherwise the first image always
        // loads into iv_01, and iv_02 and iv_03 become INVISIBLE rather than GONE when they have
        // no image, which keeps the row's layout; for example, two images show iv_01 and iv_02 and
        // leave iv_03 as an empty slot.
        if(myimages==null||myimages.size()==0){
            vh.ll_imgs.setVisibility(View.GONE);
        }else {
            GlideLoadUtils.getInstance().glideLoad(mContext, myimages.get(0), vh.iv_01, 4);
            if(myimages.size()>1) {
                GlideLoadUtils.getInstance().glideLoad(mContext, myimages.get(1), vh.iv_02, 4);
                vh.iv_02.setVisibility(View.VISIBLE);
            }else {
                vh.iv_02.setVisibility(View.INVISIBLE);
            }

            if(myimages.size()>2) {
                GlideLoadUtils.getInstance().glideLoad(mContext, myimages.get(2), vh.iv_03, 4);
                vh.iv_03.setVisibility(View.VISIBLE);
            }else {
                vh.iv_03.setVisibility(View.INVISIBLE);
            }

            vh.ll_imgs.setVisibility(View.VISIBLE);
            vh.iv_01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   // Each listener captures this row's list, and its size guard stops a tap on an
                   // unused slot from indexing past the end.
                   if(myimages.size()>0)
                    goPhoto(myimages,myimages.get(0));
                }
            });
            vh.iv_02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   if(myimages.size()>1)
                    goPhoto(myimages,myimages.get(1));
                }
            });
            vh.iv_03.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   if(myimages.size()>2)
                    goPhoto(myimages,myimages.get(2));
                }
            });
        }

        // Text colours are set on every bind because a recycled row would otherwise keep the
        // colour of the post it showed before.
        if (BaseApplication.getAppContext().isNightMode()) {
            vh.tv_name.setTextColor(Color.WHITE);
            vh.tv_msg.setTextColor(Color.WHITE);
            vh.tv_fircomment.setTextColor(Color.WHITE);
        } else {
            vh.tv_name.setTextColor(Color.BLACK);
            vh.tv_msg.setTextColor(Color.BLACK);
            vh.tv_fircomment.setTextColor(Color.BLACK);
        }
        // The topic and post text are escaped before going into the HTML string, so markup in user
        // text shows literally; the topic appears as a coloured #name prefix. Without a topic the
        // text is set as plain text and needs no escaping.
        if (item.getTopic() != null && !TextUtils.isEmpty(item.getTopic().getName())) {
            vh.tv_msg.setText(Html.fromHtml("<font color=\"#1de7cf\">" + "#" + escapeHtml(item.getTopic().getName()) + "</font> " + escapeHtml(item.getName())));
        } else {
            vh.tv_msg.setText(item.getName());
        }

        Post.DataDTO.PostsDTO.FiestCommentDTO fiestComment = item.getFiestComment();
        // Visibility is reset in both branches for the same recycling reason: a row reused from a
        // post that had a first comment would otherwise keep showing it.
        if (fiestComment != null) {
            vh.tv_fircomment.setVisibility(View.VISIBLE);
            vh.tv_fircomment.setText(Html.fromHtml("<font color=\"#1de7cf\">" + escapeHtml(fiestComment.getUsername()) + ":" + "</font> " + escapeHtml(fiestComment.getName())));
            vh.v_line.setVisibility(View.VISIBLE);
        } else {
            vh.tv_fircomment.setVisibility(View.GONE);
            vh.v_line.setVisibility(View.GONE);
        }
        // A gender of 0 selects the luntan_girl drawable; any other value, null included, selects
        // luntan_boy.
        vh.iv_sex.setImageResource(Integer.valueOf(0).equals(item.getUser().getGender()) ? R.drawable.luntan_girl : R.drawable.luntan_boy);
        try {
            // getpLikeNum returns an Integer, so a missing like count throws NullPointerException
            // when it is unboxed here, and the catch then shows 0.
            int zans = item.getpLikeNum();
            vh.tv_zan.setText("" + zans);
        } catch (Exception e) {
            e.printStackTrace();
            vh.tv_zan.setText("" + "0");
        }
        try {
            int zans = item.getCommentslength();
            vh.tv_comment.setText("" + zans);
        } catch (Exception e) {
            e.printStackTrace();
            vh.tv_comment.setText("" + "0");
        }
        return convertView;
    }



    /**
     * Builds the viewer Intent. A one-image list or a null list sends the tapped URL as a single
     * String extra under imgurl. Longer lists send all URLs as a String array, with the tapped
     * index under position.
     */
    private void goPhoto(List<String> list, String imgs) {
        Intent i = new Intent(mContext, PhotoSortrActivity.class);
        if (list != null) {
            if (list.size() == 1) {
                i.putExtra("imgurl", imgs);
            } else {
                String[] IMAGES = new String[list.size()];
                int index=0;
                // index keeps the last match. With duplicate URLs such as [a, b, a] and a tap on
                // the first a, position is 2; if nothing matches, it stays 0.
                for (int j = 0; j < list.size(); j++) {
                    if(TextUtils.equals(imgs,list.get(j)) )
                        index=j;
                    IMAGES[j] = list.get(j);
                }
                i.putExtra("imgurl", IMAGES);
                i.putExtra("position",index);
            }
        } else {
            i.putExtra("imgurl", imgs);
        }
        // Together these two flags start the viewer in a new task on each tap.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        i.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        mContext.startActivity(i);
    }

    private static String escapeHtml(String text) {
        // String.valueOf turns null into the text null before encoding. Newlines become <br>
        // because fromHtml would otherwise collapse them into spaces.
        return TextUtils.htmlEncode(String.valueOf(text)).replace("\n", "<br>");
    }


    /**
     * Returns the live backing list, not a copy, so changes to it change what getCount and getView
     * see.
     */
    public List<Post.DataDTO.PostsDTO> getList() {
        return lists;
    }

    static class ViewHolder {
        ImageView iv_head;
        TextView tv_name;
        TextView tv_time;
        ImageView iv_sex;
        TextView tv_msg;
        TextView tv_zan;
        TextView tv_dun;
        TextView tv_comment;
        ImageView iv_01, iv_02, iv_03;
        ConstraintLayout ll_imgs;
        TextView tv_fircomment;
        View v_line;
    }
}
