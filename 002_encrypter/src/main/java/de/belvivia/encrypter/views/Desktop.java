/*
 * Main screen panel with encrypt and decrypt buttons, the vault door, the selected key's name, the
 * audio status icons, a key-search LED and a bar of the unused key share. init builds everything
 * and registers with Pool.model last; update then maps notification flags to refreshes, each
 * tested on its own so one event carrying several flags can refresh the label, visibility, LED,
 * door and bar together.
 */
package de.belvivia.encrypter.views;

import Common.GUITools.GBA;
import Common.GUITools.JLed;
import Common.GUITools.MiniProgressBar;
import Common.Tools.Tools;
import Common.mvc.Observer;

import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.menus.Menus;
import de.belvivia.encrypter.model.KeyFile;
import de.belvivia.encrypter.model.NotifyEvent;

import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Container that shows the Mainscreen content<br>
 * provides control over the vault door and displays information about the currently active transfers<br>
 * see {@link VaultDoor}
 */
@SuppressWarnings("serial")
public class Desktop extends JPanel implements Observer{
	//==================================MEMBERS
	private final JLed ledKeySearch= new JLed();

	private JButton btnEncrypt;
	private JButton btnDecrypt;
	
	private VaultDoor door;
	private final MiniProgressBar pbKeysUsage= new MiniProgressBar(0);
	private final JLabel lbSelKey= new JLabel();
	
	//=====================================CONSTRUCTOR
	public Desktop() {
		super(new GridBagLayout());
		init();
	}
	//=========================================================\
	//						OBSERVER
	//=========================================================/
	@Override
	public void update(Object o, Object notification){
		NotifyEvent ne= (NotifyEvent)notification;
		String keyName;
		KeyFile kf;
		
		if(ne.isAlso(1L) ||
		   ne.isAlso(16L) ||
		   ne.isAlso(256L)||
		   ne.isAlso(2048L) ||
		   ne.isAlso(128L)){
			// A null selection shows the NO_SEL_KEY text; the label text goes through Tools.limit
			// with 40, while the tooltip keeps the full name.
			kf= Pool.model.getSelectedKey();
			keyName= (kf== null)?Pool.languageFactory.getProperty("NO_SEL_KEY"):kf.toString();
			lbSelKey.setText(Pool.languageFactory.getProperty("SEL_KEY") + Tools.limit(keyName,40));
			lbSelKey.setToolTipText(keyName);
		}
		// Hides itself while the cleaner works, the inverse of the rule CleanerProgressDisplay
		// uses to show itself.
		if(ne.isAlso(8192L)) this.setVisible(!Pool.model.isCleanerWorking());
		if(ne.isAlso(65536L)) this.ledKeySearch.setEnabled(Pool.model.isSearchingForKeys());
		if(ne.isAlso(1L) || ne.isAlso(262144L) || ne.isAlso(131072L)){
			door.setOpen(Pool.model.isVaultOpen(), Pool.model.getCurrentVault());
			door.setOpening(Pool.model.isVaultTransferActive());
		}
		if(ne.isAlso(128L)||
				ne.isAlso(256L)|| 
				ne.isAlso(16L)||
				ne.isAlso(2L)
				){
			updateKeysBar();
		}
	}
	
	private void init(){
		setOpaque(false);
		pbKeysUsage.setMax(1f);
		
		// Building the buttons from menu actions ties their text and enabled state to the same
		// Action objects the menus use.
		btnEncrypt= new JButton(Menus.getActionByFunctionId(16));
		btnDecrypt= new JButton(Menus.getActionByFunctionId(17));
		door= new VaultDoor();
		
		add(btnEncrypt,	GBA.getLocationWeNone(0,0, 1,1, 0,0, GBA.INS_10_10_10_10));
		add(btnDecrypt,		GBA.getLocationWeNone(0,1, 1,1, 0,0, GBA.INS_10_10_10_10));
		
		add(door,			GBA.getLocationCeNone(1,0,1,2, 1.0,1.0, GBA.INS_0_0_0_0));
		add(GBA.getTransparentPanel(),			GBA.getLocationCeBoth(0,3,2,1));
		
		//Sel File Info Panel
		JPanel pnlKey= GBA.getTransparentPanel();
		pnlKey.add(lbSelKey,GBA.getLocationWeNone(0, 0, 1.0, 0d, GBA.INS_10_10_0_10));
		pnlKey.add(new AudioPanel(),GBA.getLocationEaNone(1, 0,0, 0d, GBA.INS_10_0_0_0));
		pnlKey.add(ledKeySearch,GBA.getLocationEaNone(2, 0,0, 0d, GBA.INS_10_10_0_10));
		pnlKey.add(pbKeysUsage,GBA.getLocationCeHori(0, 1,1,1, 1, 0,new Insets(0,5,10,5)));
		
		add(pnlKey,GBA.getLocationCeHori(0, 4,2,1, 1, 0,GBA.INS_0_0_0_0));
		
		ledKeySearch.setEnabled(false);
		ledKeySearch.on();
		
		// Registered last because update dereferences door, which must exist before the first
		// notification arrives.
		Pool.model.addObserver(this);
	}
	
	private void updateKeysBar(){
		float v= 0f;
		KeyFile sel= Pool.model.getSelectedKey();
		int rest= 0;
		int used= 0;

		if(sel!=null){
			try{
				// Any exception here is swallowed, leaving used, rest and v at their last assigned
				// values, so if this first call fails the bar falls back to full and green.
				used= Pool.model.getRegisteredEntryPoints(sel.getId()).size();
				rest= sel.getPureKeyDataLength() - used;
				sel.setUsedKeys(used);
				// v is the used share: 250 entry points against 1000 entries of key data give
				// 0.25, so the bar below shows 0.75 with hue 0.25.
				v= (float)Pool.model.getRegisteredEntryPoints(sel.getId()).size()/(float)sel.getPureKeyData().length;
			}
			catch(Exception e){}
			
			//set tooltip
			pbKeysUsage.setToolTipText("<html>"+KeyFile.insertThousandsSeparators(Integer.toString(used))+Pool.languageFactory.getProperty("KEYS_USED")+"<br>"+KeyFile.insertThousandsSeparators(Integer.toString(rest))+Pool.languageFactory.getProperty("KEYS_AVAILABLE")+"</html>");
		}
		else pbKeysUsage.setToolTipText(null);
		
		//hue runs from green (unused) to red (used up)
		pbKeysUsage.setBarColor((1f-v)*0.3333f, 0.3f , 0.95f);
		pbKeysUsage.setValue(1-v);
		// The bar shows only while a key is selected; its maximum of 1 is set in init, so 1-v maps
		// straight to the remaining share.
		pbKeysUsage.setVisible(sel!=null);
	}
}
