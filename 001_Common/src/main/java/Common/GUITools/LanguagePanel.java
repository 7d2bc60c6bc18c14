/*
 * Builds a grid of clickable language labels, one per code in the supplied list, each showing a
 * flag icon when one loads and otherwise the part of the code after its first underscore. The
 * panel registers itself as mouse listener on every label; releasing the mouse over a label hands
 * that label's code to the language listener as the new language, and entering one reports it as
 * touched. Labels and codes are matched by index, since both lists are filled in the same loop and
 * order.
 */
package Common.GUITools;

import Common.language.tools.LanguageListener;
import Common.skin.Loader;

import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LanguagePanel extends JPanel implements MouseListener
   {
        private ArrayList<String> propsList;
        /**
         * Labels in the same order as propsList, so the index of the label that fired an event
         * selects its code in the mouse handlers.
         */
        private ArrayList<JLabel> lbList=new ArrayList<JLabel>();
        private LanguageListener langListener;
        private ArrayList<String> tooltips;
        /**
         * Column count at which a row wraps; because columns start at 1, a row holds iconsPerRow-1
         * labels, and a value of 1 or less never wraps, leaving all labels on one row.
         */
        private int iconsPerRow;
        private boolean transparent=false;
        private String ownerPrefix;

        public LanguagePanel(String ownerPrefix, ArrayList<String> props, ArrayList<String> tooltipTexts, LanguageListener langListener, int iconsPerRow)
              {
                this(ownerPrefix,props,tooltipTexts,langListener,iconsPerRow,false);
              }
        public LanguagePanel(String ownerPrefix, ArrayList<String> props, ArrayList<String> tooltipTexts, LanguageListener langListener, int iconsPerRow, boolean transparent)
              {
                super(new GridBagLayout());
                this.ownerPrefix=ownerPrefix;
                this.transparent=transparent;
                this.langListener=langListener;
                this.tooltips=tooltipTexts;
                this.iconsPerRow=iconsPerRow;
                this.propsList=props;
                init();
              }
        private void init()
               {
                // A null background makes the panel take its parent's background colour.
                this.setBackground(null);
                this.setOpaque(!this.transparent);
                int col=1; // start with 1 for centring
                int row=0;
                int i=0;
                JPanel pnl;
                pnl=new JPanel();
                pnl.setBackground(null);
                pnl.setOpaque(!this.transparent);
                // Each row gets an empty panel in column 0, with the labels beside it starting at
                // column 1.
                this.add(pnl, GBA.getLocationCeBoth(0, 0));
                for (String code : this.propsList)
                    {
                      JLabel flag= new JLabel();
                      flag.addMouseListener(this);
                      // tooltipTexts is read by the same index, so it needs at least as many
                      // entries as props, or get throws IndexOutOfBoundsException.
                      flag.setToolTipText(this.tooltips.get(i));
                      flag.setName("TT_"+ownerPrefix+code);

                      // For code "lang_de_at", tail is "at" and selects AT.gif, while text is
                      // "de_at"; with no underscore, both are the whole code.
                      String tail=code.substring(code.lastIndexOf("_")+1);
                      String text=code.substring(code.indexOf("_")+1);
                      ImageIcon img=Loader.loadIcon("/Common/GUITools/Icons/",tail.toUpperCase()+".gif", null);
                      if (img!=null)
                        {
                          flag.setIcon(img);
                        }
                        else
                        {
                          flag.setText(text);
                        }
                      this.lbList.add(flag);
                      this.add(flag, GBA.getLocationCeNone(col, row, 0.0, 0.0, GBA.INS_5_2_5_2));
                      col++;
                      i++;
                      // With iconsPerRow 4, labels fill columns 1 to 3, then col resets and the
                      // next label starts a new row with its own column-0 panel.
                      if (col==this.iconsPerRow)
                      {
                        col=1; //again for centring
                        row++;
                        pnl=new JPanel();
                        pnl.setOpaque(!this.transparent);
                        this.add(pnl, GBA.getLocationCeBoth(0, row));
                      }

                    }
              }

    @Override
    public void mouseClicked(MouseEvent e)
      {
      }

    @Override
    public void mousePressed(MouseEvent e)
      {
      }

    @Override
    public void mouseReleased(MouseEvent e)
      {
        for (int i=0; i<this.lbList.size(); i++)
            {
              if(e.getSource().equals(this.lbList.get(i)))
                {
                  // Passes the full code, not the shortened text shown on the label.
                  this.langListener.setNewLanguage(this.propsList.get(i));
                }
            }
      }

    @Override
    public void mouseEntered(MouseEvent e)
      {
        for (int i=0; i<this.lbList.size(); i++)
            {
              if(e.getSource().equals(this.lbList.get(i)))
                {
                  this.langListener.setLanguageTouched(this.propsList.get(i));
                }
            }
      }

    @Override
    public void mouseExited(MouseEvent e)
      {
      }

  }
