/*
 * Swing panel for browsing TCP port assignments grouped into ten-thousand ranges and for editing
 * the descriptions of high ports. init loads a zipped serialized PortInfosMap from mapDirectory.
 * If none loads, it parses the bundled assignments text into a new map and saves it. A combo box
 * picks a range whose ports fill the upper list, and a lower list shows ports above 49151 whose
 * description is not "Unassigned". Selecting in either list fills the text field and informs the
 * PortInfoListener, and Enter in the field writes back, refreshes and saves.
 */
package Common.communication.tcpip;

import Common.GUITools.GBA;
import Common.Tools.Tools;
import Common.skin.Loader;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PortSelectorPanel extends JPanel implements ItemListener, ListSelectionListener, ActionListener{
    private JComboBox cbRange=new JComboBox();
    /**
     * selectedList records the list selected last. It starts as listPorts, and actionPerformed
     * edits its selection.
     */
    private JList listPorts=new JList(), listAssignedPorts=new JList(), selectedList=listPorts;
    private JTextField tfPortDescription=new JTextField();
    /**
     * The same name serves for the bundled resource and for the saved file.
     */
    private final String PORT_ASSIGNMENT_FILE_NAME="Assignments.ports";
    private PortInfosMap portRanges;
    private String mapDirectory=null;
    private java.io.File mapDir=null;
    private PortInfoListener portInfoListener=null;

    public PortSelectorPanel(String mapDirectory, PortInfoListener pil) {
        this.mapDirectory=mapDirectory;
        portInfoListener=pil;
        init();
    }

    /**
     * Parses "keyword port/tcp description" lines and "# ... a-b ... Unassigned" comment lines,
     * expanding each range into one PortInfo per port. Ports are grouped by port/10000 and must
     * arrive in ascending order. When that group changes, the list so far is filed under
     * currentRange's label and a new list begins. Example: 10001 after 9999 gives 1, not 0, so the
     * list goes under "0-9999". A skipped group gets no entry.
     */
    private void createPortList(){
        try{
            int portCount=0, currentRange=0;
            ArrayList<PortInfo> portInfos=new ArrayList<PortInfo>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(Loader.getInputStream("/Common/resources/", PORT_ASSIGNMENT_FILE_NAME)));
            while(reader.ready()) {
                String line=reader.readLine();
                // Tabs become spaces so the splits on " " also work for tab-separated lines.
                line=line.replace("\t", " ");
                if (line.contains("/tcp ")) {
                    // Example: "http 80/tcp World Wide Web" gives the keyword "http", the port 80
                    // and the description "World Wide Web".
                    String keyword=line.substring(0, line.indexOf(" "));
                    line=line.substring(line.indexOf(" ")).trim();
                    int port=Integer.parseInt(line.substring(0, line.indexOf("/tcp ")));
                    if (line.contains(" ")) line=line.substring(line.indexOf(" ")).trim();
                    String description=line;
                    portCount=port;
                    if (portCount/10000!=currentRange){
                        int rangeFrom=currentRange*10000;
                        portRanges.put(new String(Integer.toString(rangeFrom)+"-"+Integer.toString(rangeFrom+9999)), portInfos);
                        portInfos=new ArrayList<PortInfo>();
                        currentRange=portCount/10000;
                    }
                    portInfos.add(new PortInfo(port, description, keyword));
                }else if (line.startsWith("#") && line.contains("Unassigned") && line.contains("-")){
                    // Example: "#  1-5  Unassigned" leaves "1-5  Unassigned", so the range start
                    // is 1 and the end, read up to the next space, is 5.
                    line=line.substring(line.indexOf(" ")).trim();
                    int rangeStart=Integer.parseInt(line.substring(0, line.indexOf("-")));
                    line=line.substring(line.indexOf("-")+1).trim();
                    int rangeEnd=Integer.parseInt(line.substring(0, line.indexOf(" ")));
                    for (int i=rangeStart;i<=rangeEnd;i++){
                        PortInfo pi=new PortInfo(i, "Unassigned", "");
                        portCount=i;
                        if (portCount/10000!=currentRange){
                            int rangeFrom=currentRange*10000;
                            portRanges.put(new String(Integer.toString(rangeFrom)+"-"+Integer.toString(rangeFrom+9999)), portInfos);
                            portInfos=new ArrayList<PortInfo>();
                            currentRange=portCount/10000;
                        }
                        portInfos.add(pi);
                    }
                }
            }
            // The last open list is always filed as "60000-65535".
            portRanges.put(new String("60000-65535"), portInfos);
            reader.close();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Sorts the keys as strings by swapping in place, so each outer pass leaves the smallest
     * remaining key at position i. The labels start with different digits from 0 to 6, so "0-9999"
     * comes first and "60000-65535" comes last.
     */
    private void fillComboBox(){
        String[] itemList=new String[portRanges.size()];
        Iterator it=portRanges.keySet().iterator();
        int count=0;
        while(it.hasNext()) itemList[count++]=(String)it.next();
        for (int i=0;i<itemList.length;i++) {
            for (int j=i;j<itemList.length;j++){
                if (i!=j && itemList[j].compareTo(itemList[i])<0){
                    String temp=itemList[j];
                    itemList[j]=itemList[i];
                    itemList[i]=temp;
                }
            }
        }
        for (String rangeName : itemList) {
            cbRange.addItem(rangeName);
        }
    }
    private void init(){
        mapDir=new java.io.File(mapDirectory);
        boolean dirExists=mapDir.exists(), mapExists=false;
        // If the directory cannot be created, loading is skipped, and the map is rebuilt and a
        // save is still attempted.
        if (!dirExists) dirExists=mapDir.mkdirs();
        if (dirExists) {
            mapExists=loadPortsList();
        }
        if (!mapExists){
            portRanges=new PortInfosMap();
            createPortList();
            savePortsList();
        }
        this.setLayout(new GridBagLayout());
        this.setOpaque(false);
        // The listeners are registered before fillComboBox. Adding the first item to the empty
        // combo selects it and fires itemStateChanged, which fills listPorts with the first range.
        cbRange.addItemListener(this);
        listPorts.addListSelectionListener(this);
        listAssignedPorts.addListSelectionListener(this);
        tfPortDescription.addActionListener(this);
        listPorts.setCellRenderer(new PortSelectorListCellRenderer());
        listAssignedPorts.setCellRenderer(new PortSelectorListCellRenderer());

        fillComboBox();

        JScrollPane scrollPane=new JScrollPane(listPorts, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        JScrollPane scrollPaneAssigned=new JScrollPane(listAssignedPorts, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        this.add(cbRange, GBA.getLocationCeHori(0,0,1,0,GBA.INS_0_0_0_0));
        this.add(scrollPane, GBA.getLocationCeBoth(0,1,1,2,GBA.INS_5_0_0_0));
        this.add(tfPortDescription, GBA.getLocationCeHori(0,2,1,0,GBA.INS_5_0_0_0));
        this.add(scrollPaneAssigned, GBA.getLocationCeBoth(0,3,1,1,GBA.INS_5_0_0_0));
        // Builds the lower list from the map as loaded or parsed.
        updateAssignedList();
    }

    public void itemStateChanged(ItemEvent e) {
        // Fires for the deselected item and then the selected one, so the list ends up showing the
        // range just selected.
        String rangeKey=(String)e.getItem();
        listPorts.setListData(portRanges.get(rangeKey).toArray());
    }

    /**
     * Shared by both lists; reads the selection of the list that fired. The description is editable only
     * for ports above 49151.
     */
    public void valueChanged(ListSelectionEvent e) {
        // Selections still being adjusted are ignored.
        if (!e.getValueIsAdjusting()) {
            PortInfo pi=(PortInfo)((JList)e.getSource()).getSelectedValue();
            if (pi!=null) {
                // Only a non-null selection changes the target for edits, so a cleared list leaves
                // selectedList as it was.
                selectedList=(JList)e.getSource();
                tfPortDescription.setText(pi.getDescription());
                // Ports up to 49151 can be viewed but not edited.
                tfPortDescription.setEditable(pi.getPortNumber()>PortInfo.MAX_REGISTERED_PORT);
                if (portInfoListener!=null) portInfoListener.setPortInfo(pi.getPortNumber(), pi.getDescription(), pi.getKeyword());
            } else{
                // A null selection, for example after setListData replaces the list, clears the
                // field.
                tfPortDescription.setText("");
                tfPortDescription.setEditable(false);
            }
        }
    }

    private boolean loadPortsList(){
        // The stored object must be a PortInfosMap. A null result means nothing was loaded, and
        // init then rebuilds the map.
        portRanges=(PortInfosMap)Tools.readZippedObjectStream(mapDirectory+File.separator+PORT_ASSIGNMENT_FILE_NAME);
        return portRanges!=null;
    }
    private void savePortsList(){
        Tools.writeZippedObjectStream(mapDirectory+File.separator+PORT_ASSIGNMENT_FILE_NAME, portRanges);
    }

    /**
     * Enter in the text field renames the PortInfo selected last, in either list, in place. Because
     * that object lives in portRanges, the whole map is saved again.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(tfPortDescription)){
            PortInfo pi=(PortInfo)selectedList.getSelectedValue();
            if (pi!=null){
                // pi is the same object held in portRanges. The lower list is rebuilt because the
                // new text may add or remove the "Unassigned" word.
                pi.setDescription(tfPortDescription.getText());
                updateAssignedList();
                listPorts.repaint();
                listAssignedPorts.repaint();
                savePortsList();
            }
        }
    }
    /**
     * Scans every range and keeps ports above 49151 without "Unassigned", the same test the
     * renderer uses for its assigned color.
     */
    private void updateAssignedList(){
        ArrayList<PortInfo> assigned=new ArrayList<PortInfo>();
        Iterator it=portRanges.keySet().iterator();
        while (it.hasNext()){
            ArrayList<PortInfo> infos=portRanges.get(it.next());
            for (int i=0;i<infos.size();i++){
                if (infos.get(i).getPortNumber()>PortInfo.MAX_REGISTERED_PORT &&
                    !infos.get(i).getDescription().contains("Unassigned")) assigned.add(infos.get(i));
            }
        }
        listAssignedPorts.setListData(assigned.toArray());
    }

}
