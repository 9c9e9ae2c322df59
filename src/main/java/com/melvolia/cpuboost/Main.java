/*
 * Reads cpu0's available governors, available frequencies, current governor and current max and
 * min frequency through five root cat commands. It passes each result's stdout as a string extra
 * to Setcpu, which is shown as the only tab of this TabActivity. All five reads run in onCreate
 * before the tab is added, so Setcpu gets every value in its starting intent.
 */
package com.melvolia.cpuboost;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * Tabs
 *
 */
public class Main extends TabActivity {
							
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The layout must hold the TabHost that getTabHost returns on the next line.
        setContentView(R.layout.tablelayout); 
		
		final TabHost tabHost = getTabHost();
		
	    ShellCommand gov = new ShellCommand();
	    
	    // Each ShellCommand object serves one su call, and only the stdout of its result is used
	    // below.
	    ShellCommand.CommandResult available_gov = gov.su.runWaitFor("cat /sys/devices/system/cpu/cpu0/cpufreq/scaling_available_governors");
	    
	    ShellCommand cpu = new ShellCommand();
	    ShellCommand.CommandResult available_speeds = cpu.su.runWaitFor("cat /sys/devices/system/cpu/cpu0/cpufreq/scaling_available_frequencies");
	    
	    ShellCommand currentgov = new ShellCommand();
	    ShellCommand.CommandResult current_gov = currentgov.su.runWaitFor("cat /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor");
	    
	    ShellCommand currentmax = new ShellCommand();
	    ShellCommand.CommandResult current_max = currentmax.su.runWaitFor("cat /sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq");
	    
	    ShellCommand currentmin = new ShellCommand();
	    ShellCommand.CommandResult current_min = currentmin.su.runWaitFor("cat /sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq");
	
	    // The extra keys gov, cpuspeed, currentgov, currentmax and currentmin are the names Setcpu
	    // has to read them under.
	    Intent setcpuIntent = new Intent().setClass(this, Setcpu.class);
	      setcpuIntent.putExtra("gov", available_gov.stdout);
	      setcpuIntent.putExtra("cpuspeed", available_speeds.stdout);
	      setcpuIntent.putExtra("currentgov", current_gov.stdout);
	      setcpuIntent.putExtra("currentmax", current_max.stdout);
	      setcpuIntent.putExtra("currentmin", current_min.stdout);
	      TabHost.TabSpec spec = tabHost.newTabSpec("TabTitle").setContent(setcpuIntent); spec.setIndicator("TabTitle"); tabHost.addTab(spec);
	      // Index 0 is the single tab added just above.
	      tabHost.setCurrentTab(0);
	 	}		
}
