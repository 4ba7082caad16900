/*
 * Shows one numbered tile per video step in a horizontal list, sizing each tile to an equal share
 * of the list's measured width and colouring the current step's marker. Taps go through the static
 * listener with the tile's adapter position, which OverlayController forwards to onStepSelected.
 */
package com.oblavel.overlaycontroller;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class StepsAdapter extends RecyclerView.Adapter<StepsAdapter.MyStepsViewHolder>
{
	private RecyclerView recyclerView;
	/**
	 * Static, so every view holder calls the listener of the most recently built adapter.
	 */
	private static IVideoStep onClickListener;
	private int totalWidth;
	private Context mContext;
	private int videoSteps;
	private int _currentStep;


	public StepsAdapter(Context context, int currentStep, int videoSteps, IVideoStep onClickListeners, RecyclerView
			recyclerView)
	{

		this.mContext = context;
		this.videoSteps = videoSteps;
		this.recyclerView = recyclerView;
		this.onClickListener = onClickListeners;
		this._currentStep = currentStep;

	}


	@Override
	public MyStepsViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_steps, parent, false);
		return new MyStepsViewHolder(view);
	}

	@Override
	public void onBindViewHolder(MyStepsViewHolder holder, int position)
	{

		// Measured at the first bind with a nonzero width; until then itemWidth is 0 and tiles are
		// 1 pixel wide.
		if (totalWidth < 1)
		{
			totalWidth = recyclerView.getMeasuredWidth();
		}

		holder.txt_step_count.setText(String.valueOf(position + 1));
		// Binding only happens when videoSteps is at least 1, so this never divides by zero. E.g.
		// width 1000 and 6 steps give 166, plus 1 is 167, so the tiles span 1002 and the rounding
		// gap is covered.
		int itemWidth = totalWidth / videoSteps;
		holder.relativeLayout.getLayoutParams().width = itemWidth + 1;

		if (position == _currentStep)
		{
			holder.black_view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));

		} else
		{
			holder.black_view.setBackgroundColor((ContextCompat.getColor(mContext, R.color.txt_black_color)));
		}
	}


	@Override
	public int getItemCount()
	{
		return videoSteps;
	}


	public static class MyStepsViewHolder extends RecyclerView.ViewHolder
	{
		RelativeLayout relativeLayout;
		TextView txt_step_count;
		View black_view;

		public MyStepsViewHolder(View itemView)
		{
			super(itemView);
			relativeLayout = itemView.findViewById(R.id.single_view);
			txt_step_count = itemView.findViewById(R.id.step_no);
			black_view = itemView.findViewById(R.id.current_view);

			relativeLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onClickListener.videoSteps(v, getAdapterPosition());
				}
			});

		}
	}
}
