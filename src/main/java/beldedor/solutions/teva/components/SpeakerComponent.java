package beldedor.solutions.teva.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import beldedor.solutions.teva.R;
import beldedor.solutions.teva.utils.Almacen;
import beldedor.solutions.teva.utils.Utils;

/**
 * One row of the speakers list: the speaker's image, or the initial on the event colour, then the
 * name and the company when there is one. SpeakersActivity builds it on OkHttp's thread, before it
 * is attached, and adds it on the UI thread.
 */
public class SpeakerComponent extends LinearLayout {

    private final Activity activity;
    private final Almacen almacen;
    private final ImageView image;
    private final TextView initial;
    private final TextView name;
    private final TextView company;

    public SpeakerComponent(Context context, int id, Activity activity, Almacen almacen) {
        super(context);
        this.activity = activity;
        this.almacen = almacen;
        setId(id);
        LayoutInflater.from(context).inflate(R.layout.speaker_component, this, true);
        image = findViewById(R.id.image);
        initial = findViewById(R.id.initial);
        name = findViewById(R.id.name);
        company = findViewById(R.id.company);
    }

    public void setName(String name) {
        this.name.setText(name);
    }

    public void setCompany(String company) {
        this.company.setText(company);
        this.company.setVisibility(View.VISIBLE);
    }

    public void setImage(boolean hasImage, String initial, String url) {
        if (hasImage) {
            Utils.loadImage(url, image, activity);
        } else {
            image.setVisibility(View.GONE);
            this.initial.setText(initial);
            this.initial.setBackgroundColor(Color.parseColor(almacen.getColor()));
            this.initial.setVisibility(View.VISIBLE);
        }
    }
}
