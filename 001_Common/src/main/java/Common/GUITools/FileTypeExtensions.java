package Common.GUITools;

/**
 * Extensions are stored without a leading dot, so callers add the separator themselves. The icon
 * constants are resource file names, not paths. Some icons are shared: ISE and LDG project files
 * point to the same image, and the GIF and JPG entries reuse PNG_ICON, so changing PNG_ICON
 * changes all three. The icon formats also differ, with some .png and some .gif, so a lookup must
 * use the full name as given. Any class that implements this interface inherits every constant
 * unqualified.
 */
public interface FileTypeExtensions {
/*-- constants ---------------------------------*/

// extension of LDG (GUI) project file
public final static String LDG_PROJECT_EXT = "ldg";

// extension of editor kit types file
public final static String EDITOR_KIT_TYPES_FILE = "ekt";

// extension of editor kits set (port editors) types file
public final static String EDITOR_KITS_SET_TYPES_FILE = "";

// extension of color table file
public final static String COLOR_TABLE_FILE = "ctb";

// extension of specification color way file
public final static String SPEC_COLOR_WAY_FILE = "scp";

// extension of scene file
public final static String SCENE_EXT = "scn";

// extension of scenario file
public final static String SCENARIO_EXT = "sco";

// extension of transaction sequence file
public final static String TRANS_SEQ_EXT = "seq";

// extension of Excel file
public final static String EXCEL_FILE = "xls";

// extension of Excel xlsx file
public final static String X_EXCEL_FILE = "xlsx";

// extension of PDF file
public final static String PDF_FILE = "pdf";

// extension of PNG file
public final static String PNG_FILE = "png";

// extension of GIF file
public final static String GIF_FILE = "gif";

// extension of JPG file
public final static String JPG_FILE = "jpg";

// extension of envelope file
public final static String ENVELOPE_FILE = "env";

// extension of final approp file
public final static String FAP_FILE = "fap";

// extension of binary file
public final static String BIN_FILE = "bin";

// extension of message sequence file
public final static String MSEQ_FILE = "mseq";

// extension of project file
public final static String ISE_PROJECT_EXT = "ise";

/*-- icons constants ---------------------------*/

// icon for ISE project file (*.ise)
public final static String ISE_ICON = "fileIconIseLdg.png";

// icon for LDG project file (*.ldg)
public final static String LDG_ICON = "fileIconIseLdg.png";

// icon for editor types file (*.ekt)
public final static String EKT_ICON = "fileIconEkt.png";

// icon for scene file (*.scn)
public final static String SC_ICON = "fileIconScene.gif";

// icon for scenario file (*.sco)
public final static String SCN_ICON = "fileIconScenario.gif";

// icon for transaction sequence file (*.seq)
public final static String SEQ_ICON = "fileIconSequence.png";

// icon for color table file (*.ctb)
public final static String CTAB_ICON = "fileIconColorTable.png";

// icon for specification color way file (*.scp)
public final static String CPATH_ICON = "fileIconColorPath.png";

// icon for Excel file (*.xls)
public final static String XLS_ICON = "fileIconXls.png";

// icon for Excel file (*.xlsx)
public final static String XLSX_ICON = "fileIconXlsx.gif";

// icon for PDF file (*.pdf)
public final static String PDF_ICON = "fileIconPdf.png";

// icon for PNG file (*.png)
public final static String PNG_ICON = "fileIconPng.png";

// icon for GIF file (*.gif)
public final static String GIF_ICON = PNG_ICON;

// icon for JPG file (*.jpg)
public final static String JPG_ICON = PNG_ICON;

// icon for envelope file (*.env)
public final static String ENV_ICON = "fileIconEnvelope.png";

//icon for binary file (*.bin)
public final static String BIN_ICON = "fileIconBin.png";

// icon for message sequence file (*.mseq)
public final static String MSEQ_ICON = "fileIconMessageSequence.gif";

//icon for final approp file (*.fap)
public final static String FAP_ICON = "fileIconFap.png";

/*---------------------------------------*/
} // end of interface FileTypeExtensions
