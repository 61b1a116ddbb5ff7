/*
 * Reads whether the device is charging from the battery status broadcast, counting a full battery
 * as charging.
 */
package app.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryMonitor
{
   private final Context context;

   public BatteryMonitor(Context context)
   {
      this.context = context;
   }

   private Intent getBatteryIntent()
   {
      IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
      // With a null receiver this registers nothing and only returns the last sticky battery
      // broadcast.
      return this.context.registerReceiver(null, filter);
   }

   public boolean isCharging()
   {
      Intent batteryStatus = getBatteryIntent();
      // A missing extra yields -1, which counts as not charging.
      int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

      return status == BatteryManager.BATTERY_STATUS_CHARGING ||
            status == BatteryManager.BATTERY_STATUS_FULL;
   }
}
