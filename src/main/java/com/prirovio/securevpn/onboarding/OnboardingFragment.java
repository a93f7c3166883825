/*
 * Shows one onboarding page with an image, title and body. newInstance copies a ModelOnBoarding's
 * fields into the arguments, so the pager can rebuild the page from its bundle alone. onCreate
 * rebuilds the model from those arguments, and onCreateView binds it to the views, loading the
 * image resource with Glide.
 */
package com.prirovio.securevpn.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.prirovio.ModelOnBoarding;
import com.prirovio.securevpn.R;
import com.prirovio.securevpn.activities.BaseFragment;

public class OnboardingFragment extends BaseFragment {

    private static final String image_id = "image_id", title_id = "title_id", body_id = "body_id";
    private TextView title, body;
    private ModelOnBoarding modelOnBoarding;
    private ImageView imageView;
    private int image_gif;

    public OnboardingFragment() {
    }

    public static OnboardingFragment newInstance(ModelOnBoarding modelOnBoarding) {
        OnboardingFragment fragment = new OnboardingFragment();
        Bundle args = new Bundle();
        args.putInt(image_id, modelOnBoarding.getImage());
        args.putString(title_id, modelOnBoarding.getTitle());
        args.putString(body_id, modelOnBoarding.getBody());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The int stored with putInt comes back boxed and is unboxed by the cast. Arguments must
        // be present, so pages have to be created through newInstance.
        int image_s = (int) this.getArguments().getSerializable(image_id);
        String title_s = (String) this.getArguments().getSerializable(title_id);
        String body_s = (String) this.getArguments().getSerializable(body_id);
        modelOnBoarding = new ModelOnBoarding(image_s, title_s, body_s);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.panth_item_onboarding, container, false);
        imageView = view.findViewById(R.id.imageOnboard);
        title = view.findViewById(R.id.titleOnboard);
        body = view.findViewById(R.id.bodyOnboard);
        // contextCre is a field this class uses without declaring it; Glide is tied to the
        // activity's lifecycle through it.
        contextCre = getActivity();

        image_gif = modelOnBoarding.getImage();
        Glide.with(contextCre).load(image_gif).into(imageView);
        title.setText(modelOnBoarding.getTitle());
        body.setText(modelOnBoarding.getBody());

        return view;
    }

    /**
     * Rebinds the views directly, so it only works after onCreateView has set them. It changes
     * neither modelOnBoarding nor the arguments, so a recreated page shows the original model
     * again.
     */
    public void setModelOnBoarding(ModelOnBoarding modelOnBoarding) {
        imageView.setImageResource(modelOnBoarding.getImage());
        title.setText(modelOnBoarding.getTitle());
        body.setText(modelOnBoarding.getBody());
    }
}
