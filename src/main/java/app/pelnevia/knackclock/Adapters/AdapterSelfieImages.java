/*
 * Shows selfie images, each with a mode label; Glide loads each image as a bitmap, center-cropped
 * with rounded corners. Tapping an image opens DialogBigImage with that image's source, shown
 * through the FragmentManager given at construction.
 */
package app.pelnevia.knackclock.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.pelnevia.knackclock.CustomDialog.DialogBigImage;
import app.pelnevia.knackclock.ModelClass.ModelClassSelfieImgs;
import app.pelnevia.knackclock.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class AdapterSelfieImages extends RecyclerView.Adapter<AdapterSelfieImages.selfieViewHolder> {

    private Context mContext;
    /**
     * The caller's list is kept as given, and getItemCount reads its size directly, so it has to
     * be non-null.
     */
    private ArrayList<ModelClassSelfieImgs> mData;
    private FragmentManager mManager;

    public AdapterSelfieImages(Context context,ArrayList<ModelClassSelfieImgs> data,FragmentManager mManager){
        this.mContext = context;
        this.mData = data;
        this.mManager = mManager;
    }

    @NonNull
    @Override
    public selfieViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.selfie_img_content,parent,false);
        return new selfieViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull selfieViewHolder holder, int position) {
        // The item is captured by the click listener, so a tap opens the image that was bound
        // last, even on a recycled holder.
        final ModelClassSelfieImgs data = mData.get(position);
        holder.mMode.setText(data.getMode());

        // A placeholder animation shows until the bitmap arrives, and RoundedCorners(10) is
        // applied after CenterCrop, so the corners are rounded on the cropped image.
        Glide.with(mContext)
                .asBitmap()
                .load(data.getImg())
                .apply(
                new RequestOptions()
                        .transforms(new CenterCrop(), new RoundedCorners(10))
                        .placeholder(R.drawable.progress_animation))
                .into(holder.mImg);

        holder.mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The transition name is set just before the dialog is created and passed to it
                // along with the image source, so both use the name "selfie_img".
                holder.mImg.setTransitionName("selfie_img");
                DialogBigImage image = DialogBigImage.newInstance(holder.mImg.getTransitionName(),data.getImg());

                image.setCancelable(true);
                // The dialog is shown under the tag "TimeCardDetails" and can be dismissed by
                // tapping outside or pressing back.
                image.show(mManager,"TimeCardDetails");

            }
        });

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class selfieViewHolder extends RecyclerView.ViewHolder{

        TextView mMode;
        ImageView mImg;

        public selfieViewHolder(@NonNull View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.time_card_detail_selfie_image);
            mMode = itemView.findViewById(R.id.time_card_detail_selfie_name);
        }
    }
}
