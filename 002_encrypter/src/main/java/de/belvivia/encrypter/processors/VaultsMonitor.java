/*
 * Periodically marks each vault inconsistent when it is closed but its workspace isn't empty, then
 * tells the model the check ran. createInstance starts one shared instance, whose sleep time is
 * set to 5000 ms through BaseThread.
 */
package de.belvivia.encrypter.processors;

import Common.BaseThread;

import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.model.Vault;

public class VaultsMonitor extends BaseThread {
    
    private static VaultsMonitor vm;
    
    private boolean active = false;
    
    public static void createInstance() {
        vm = new VaultsMonitor();
        vm.start();
    }
    
    private final int INTERVAL = 5000;
    
    public VaultsMonitor() {
        init();
    }
    
    private void init() {
        setSleepTime(INTERVAL);
        setName("Vaults monitor");
    }
    
    @Override
    public void doTask() {
        // The active flag skips a pass if the previous one hasn't finished.
        if (!active) {
            active = true;
            for (Vault v : Pool.model.getPersistantData().getVaults())
                v.setInconsistent(!v.isOpen() && !v.isWorkspaceEmpty());
            Pool.model.setVaultsMonitored();
            active = false;
        }
    }
    
}
