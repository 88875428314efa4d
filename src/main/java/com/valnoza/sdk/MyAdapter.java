/*
 * Supplies list or grid cells whose layout, widgets and images all come from a ReflectResource
 * rather than this app's own R ids. Each cell is the layout named by the constructor's name
 * argument. That layout holds an ImageView "home_grid_item_iv" and a TextView "home_grid_item_tv",
 * which are filled from the Card at the cell's position.
 */
package com.valnoza.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnoza.sdk.core.ReflectResource;
import com.valnoza.sdk.entities.Card;

import java.util.ArrayList;

public class MyAdapter extends BaseAdapter {


    /**
     * Looks up layouts, widgets and drawables by name; getView needs it to be non-null.
     */
    ReflectResource reflectResource;

    /**
     * Creates a new instance of MyAdapter.
     *
     * @param context
     * @param name    XML布局里面的名字
     */
    public MyAdapter(Context context, String name, ArrayList<Card> cardList, ReflectResource reflectResource) {
        this.name = name;
        this.context = context;
        this.cardList = cardList;
        this.mInflater = LayoutInflater.from(context);
        this.reflectResource= reflectResource;

    }

    private LayoutInflater mInflater;

    private Context context;

    private ArrayList<Card> cardList = new ArrayList<Card>();

    private String name = "";

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // cardList is the caller's own list, so changes made to it show up here after
        // notifyDataSetChanged.
        return cardList.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than the Card; callers must
        // index cardList themselves.
        return position;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new layout is inflated on every call and convertView is not reused. The layout must
        // hold both named widgets with these exact types, or the casts and setters below fail.
        View view = null;
        view = this.reflectResource.getResApkLayoutView(context,name);
        ImageView imageView = (ImageView) this.reflectResource.getResApkWidgetView(view, "home_grid_item_iv");
        TextView textView = (TextView) this.reflectResource.getResApkWidgetView(view, "home_grid_item_tv");
        // The Card's id is passed to getResApkDrawable as the drawable name.
        imageView.setImageDrawable(reflectResource.getResApkDrawable(cardList.get(position).getId()));
        textView.setText(cardList.get(position).getName());

        return view;
    }

    private int getID(String name, String defType) {
        Resources rs = this.context.getResources();
        return rs.getIdentifier(name, defType, this.context.getPackageName());
    }
}
