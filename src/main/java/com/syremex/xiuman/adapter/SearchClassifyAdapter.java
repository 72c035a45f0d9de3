/*
 * Lists search results as numbered rows showing song name and singer name. Each row has four
 * buttons, and all four send the same DIALOG_DENGLU message to the Handler given to the
 * constructor. Built rows are cached by position in maps and reused. setBG paints highlights
 * through that cache, so only rows that have already been drawn can be highlighted. addList
 * appends results, while updaterList replaces them and empties the cache so every row is rebuilt.
 */
package com.syremex.xiuman.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.syremex.xiuman.entity.SongDetail;
import com.syremex.xiuman.util.CallBackCode;
import com.syremex.xiuman.view.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchClassifyAdapter extends BaseAdapter
{

    // 列表数据
    private List<SongDetail> list = new ArrayList<SongDetail>();
    private Context context;
    private LayoutInflater inflater;
    // 已创建的列表项视图
    private Map<Integer, View> maps = new HashMap<Integer, View>();
    /**
     * Because oldPos is static, the last highlighted position is shared by every instance of this
     * adapter and carries over to a newly created one.
     */
    private static int oldPos;
    private Handler h;

    public SearchClassifyAdapter(Context context, List<SongDetail> data, Handler h)
    {

        this.context = context;
        // For null data the empty list is kept, so getCount is 0 and addList can still append.
        if (data != null)
        {
            this.list = data;
        }
        this.inflater = LayoutInflater.from(context);
        this.h = h;
    }

    /**
     * 重新设置颜色
     * 
     * @param position
     */
    public void setBG(int position)
    {

        // Paints the previous row white and the given row gray, reading both from the row cache.
        // A position whose row is not built yet is skipped. While no row is built, only the
        // position is stored.
        if (!maps.isEmpty())
        {
            if (maps.get(oldPos) != null)
                maps.get(oldPos).setBackgroundColor(Color.WHITE);
            if (maps.get(position) != null)
                maps.get(position).setBackgroundColor(Color.GRAY);
        }
        oldPos = position;

    }

    public int getCount()
    {
        return list.size();
    }

    public Object getItem(int position)
    {
        // Returns the cached row view rather than the SongDetail, and null for a position that has
        // not been drawn yet.
        return maps.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View view = null;
        // A cached row is returned as it is, so convertView is never used. Changed data at an
        // already drawn position does not show until updaterList clears the cache.
        if (maps.get(position) != null)
        {
            view = maps.get(position);
        }
        else
        {
            view = inflater.inflate(R.layout.classify_listview_item, null);
            TextView nameText = (TextView) view
                    .findViewById(R.id.classify__listView_displayName);
            TextView singerName = (TextView) view
                    .findViewById(R.id.classify__listView_singer);

            TextView numText = (TextView) view.findViewById(R.id.classify_listView_num);

            // 更多操作
            Button bt1 = (Button) view.findViewById(R.id.main_radio_button0);
            Button bt2 = (Button) view.findViewById(R.id.main_radio_button1);
            Button bt3 = (Button) view.findViewById(R.id.main_radio_button2);

            Button bt4 = (Button) view.findViewById(R.id.main_radio_button3);

            // The message carries no position, so the handler cannot tell which row or which of
            // the four buttons was pressed.
            bt4.setOnClickListener(new OnClickListener()
            {

                public void onClick(View v)
                {
                    h.sendEmptyMessage(CallBackCode.DIALOG_DENGLU);
                }
            });

            bt3.setOnClickListener(new OnClickListener()
            {

                public void onClick(View v)
                {
                    h.sendEmptyMessage(CallBackCode.DIALOG_DENGLU);
                }
            });

            bt1.setOnClickListener(new OnClickListener()
            {

                public void onClick(View v)
                {

                    h.sendEmptyMessage(CallBackCode.DIALOG_DENGLU);

                }
            });

            bt2.setOnClickListener(new OnClickListener()
            {

                public void onClick(View v)
                {

                    h.sendEmptyMessage(CallBackCode.DIALOG_DENGLU);

                }
            });

            // Ranks 1 to 9 get a leading zero: position 8 shows "09" and position 9 shows "10".
            if (position < 9)
            {
                numText.setText("0" + (position + 1));
            }
            else
            {
                numText.setText((position + 1) + "");
            }

            if (list.get(position) != null && list.size() > 0)
            {

                SongDetail sd = list.get(position);
                // These log calls invoke toString on getSinger() and getSong(), so both must be
                // non-null for every entry drawn.
                Log.i("db", "SongDetail:" + sd.toString());
                Log.i("db", "Singer:" + sd.getSinger().toString());
                Log.i("db", "Song:" + sd.getSong().toString());
                // 歌名
                nameText.setText(list.get(position).getSong().getSongName());
                // 歌手
                singerName.setText(list.get(position).getSinger().getSingerName());
            }
            // The row is cached even when its entry was null and its texts were left as in the
            // layout.
            maps.put(position, view);
        }
        return view;
    }

    /**
     * 更新列表
     * 
     * @param songDetail
     */
    public void addList(List<SongDetail> songDetail)
    {
        if (songDetail != null)
        {
            // The cache is kept here, so rows already drawn are reused and only the new positions
            // get built.
            this.list.addAll(songDetail);
            notifyDataSetChanged();
        }
    }

    public void updaterList(List<SongDetail> songDetail)
    {
        if (songDetail != null)
        {
            this.list.clear();
            // Without this clear, getView would return rows showing the old results. oldPos is not
            // reset, so the next setBG paints white whatever new row is built at that position.
            this.maps.clear();
            this.list.addAll(songDetail);
            notifyDataSetChanged();
        }
    }

    public List<SongDetail> getList()
    {
        return list;
    }

}
