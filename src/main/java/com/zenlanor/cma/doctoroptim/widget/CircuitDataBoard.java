/*
 * A compound view that inflates the circuit_data layout and exposes it through a few setters. Text
 * setters write to the data, unit and total TextViews, and the scan methods are forwarded
 * unchanged to the embedded CircuitBoardScanAnimation.
 */
package com.zenlanor.cma.doctoroptim.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.R;

public class CircuitDataBoard extends LinearLayout {
  private CircuitBoardScanAnimation scanner;
  private TextView dataView;
  private TextView unitView;
  private TextView totalView;
  private Context context;
  private float textSize;

  public CircuitDataBoard(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    // The layout is inflated with no parent, so its root layout params are dropped and explicit
    // MATCH_PARENT/WRAP_CONTENT params are given when adding it.
    View dataLayout = LayoutInflater.from(this.context).inflate(R.layout.circuit_data, null);
    addView(dataLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    // The lookups only find the inflated children because addView has already attached them to
    // this layout.
    this.scanner = (CircuitBoardScanAnimation) findViewById(R.id.scaner);
    this.dataView = (TextView) findViewById(R.id.data);
    this.textSize = dataView.getTextSize();
    this.unitView = (TextView) findViewById(R.id.unit);
    this.totalView = (TextView) findViewById(R.id.total);
  }

  public final void setData(String data) {
    dataView.setText(data);
  }

  public final void setUnit(String unit) {
    unitView.setText(unit);
  }

  public final void setTotal(String total) {
    totalView.setText(total);
  }

  public final void setScanDuration(long duration) {
    scanner.setScanDuration(duration);
  }

  public final void startScan() {
    scanner.startScan();
  }

  public final void stopScan() {
    scanner.stopScan();
  }
}
