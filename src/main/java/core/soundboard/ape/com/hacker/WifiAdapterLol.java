package core.soundboard.ape.com.hacker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List adapter for parsed scan results. The typeface is loaded once here, not on every row bind.
 */
public class WifiAdapterLol extends BaseAdapter {

   private ArrayList<WifiItem> data;
   
   Context c;
   
   private Typeface tf;
   

   WifiAdapterLol(ArrayList<WifiItem> d, Context _c) {
      data = d;
      c = _c;
      tf = Typeface.createFromAsset(c.getAssets(), "rs.ttf");
   }

   public int getCount() {
      return data.size();
   }

   public Object getItem(int position) {
      return data.get(position);
   }

   public long getItemId(int position) {
      return position;
   }

   public View getView(int position, View convertView, ViewGroup parent) {
      View v = convertView;

      // A recycled row already has its views inflated, so inflation happens only when there is
      // none to reuse.
      if (v == null) {
         LayoutInflater vi =
             (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         v = vi.inflate(R.layout.wifi_item, null);
      }

      TextView tvWifiInfo = (TextView) v.findViewById(R.id.textView1);
      TextView tvWifiMAC = (TextView) v.findViewById(R.id.textView2);
      TextView tvWifiSecurity = (TextView) v.findViewById(R.id.textView3);
      View colorView = v.findViewById(R.id.colorView);
      
      tvWifiInfo.setTypeface(tf);
      tvWifiMAC.setTypeface(tf);
      tvWifiSecurity.setTypeface(tf);
      
      WifiItem wx = data.get(position);

      // wifiStrength still holds its "level: " prefix, so that is stripped before parsing. For
      // example, " level: -70" becomes "-70" and then -70, which is the yellow band. A missing
      // (null) level counts as the weakest band; a non-numeric value throws here.
      int wifiStrengthLevel = wx.wifiStrength == null ? Integer.MIN_VALUE : Integer.parseInt(wx.wifiStrength.replace("level: ", "").replace("frequency: ", "").trim());
      
      // The bands are: -60 dBm or stronger is green, -61 to -79 is yellow, and -80 or weaker is
      // red.
      if (wifiStrengthLevel >= -60){
    	  colorView.setBackgroundColor(Color.parseColor("#66cc00"));
      }
      
      if (wifiStrengthLevel < -60 && wifiStrengthLevel > -80){
    	  colorView.setBackgroundColor(Color.parseColor("#ffcc00"));
      }
      
      if (wifiStrengthLevel <= -80){
    	  colorView.setBackgroundColor(Color.parseColor("#990000"));
      }      
      
      // Each field keeps the key prefix it was parsed with, and the prefix is removed only for
      // display. A missing (null) segment shows as empty text.
      tvWifiInfo.setText(wx.wifiSSID == null ? "" : wx.wifiSSID.replace("SSID: ", ""));
      tvWifiMAC.setText(wx.wifiMac == null ? "" : wx.wifiMac.replace("BSSID: ", ""));
      tvWifiSecurity.setText(wx.wifiSecurity == null ? "" : wx.wifiSecurity.replace("capabilities: ", ""));

      return v;
   }
}
