/*
 * Builds the application's menu bar from one shared list of actions and keeps their enabled flags
 * in step with the model. The constructor first turns every function id into a localized action
 * through addAction. It then assembles the Options, Accessories, Help and language menus by
 * looking each action up by id, registers the list with the language factory and subscribes to the
 * model. On each qualifying model notification, update asks the StateController for the state of
 * every action. Because the fields are static, the last constructed instance's controller and
 * language menu are the ones in use.
 */
package de.belvivia.encrypter.menus;

import Common.GUITools.JAction;
import Common.GUITools.LanguageMenu;
import Common.functions.FunctionManager;
import Common.mvc.Observer;
import Common.skin.Loader;

import de.belvivia.encrypter.body.Environment;
import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.model.NotifyEvent;

import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class Menus extends JMenuBar implements Observer, Functions
{
    
    /**
     * Set in createMainMenu. StateController reads it on every state query to enable or disable
     * the whole language menu, so it must be built before the first state check.
     */
    public static JMenu languages;

    /**
     * Shared by all instances and only ever appended to. Lookups scan it in insertion order and
     * return the first action whose id matches.
     */
    private static final ArrayList<JAction> ALL_ACTIONS = new ArrayList<JAction>();

    /**
     * Static so update can reach it; each new Menus overwrites it with its own controller.
     */
    private static StateController stateController;

    /**
     * Actions must exist before init runs, because every menu constructor fetches its action by id
     * and would receive null otherwise.
     */
    public Menus ( StateController stateController, FunctionManager functionManager )
    {
        Menus.stateController = stateController;
        Loader.setResourcePath( Environment.getDefaultResourcesPath() );
        createActions( functionManager );
        init();
    }

    /**
     * Observer registration comes last, so a model notification cannot reach update before the bar
     * and the action list are complete.
     */
    private void init ()
    {
        createMainMenu();

        Pool.languageFactory.registerActionList( ALL_ACTIONS );

        Pool.model.addObserver( this );
    }

    /**
     * Overload for actions without a shortcut: passing -1 for both key and mask makes the full
     * overload store a null KeyStroke.
     */
    private void addAction ( FunctionManager functionManager, int fn, String key, int keyEvent )
    {
        addAction( functionManager, fn, key, -1, -1, keyEvent );
    }

    /**
     * Simplest overload, used for every action created here: no shortcut and a keyEvent of 0.
     */
    private void addAction ( FunctionManager functionManager, int fn, String key )
    {
        addAction( functionManager, fn, key, 0 );
    }

    /**
     * Builds one JAction from three language properties derived from key. For key ENCRYPT it reads
     * ACTION_ICON_ENCRYPT, ACTION_ENCRYPT and ACTION_TT_ENCRYPT, and it also passes key and the
     * text key ACTION_ENCRYPT on to the action.
     */
    private void addAction ( FunctionManager functionManager, int fn, String key, int keyStrokeKey, int keyStrokeMask,
                             int keyEvent )
    {
        String iconName = Pool.languageFactory.getProperty( "ACTION_ICON_" + key );
        // A blank icon property is replaced by the marker ???, which later gives the action a null
        // icon.
        iconName = iconName.trim().equals( "" ) ? "???" : iconName;
        // The icon is loaded even for the ??? marker, but that result is then dropped in favour of
        // null below.
        ImageIcon icon = Loader.loadIcon( Environment.getDefaultResourcesPath(), iconName, null );

        KeyStroke keyStroke;
        // Only the pair -1 and -1 means no shortcut; any other pair, such as key 0 with mask 0,
        // still builds a KeyStroke.
        if ( keyStrokeKey == -1 && keyStrokeMask == -1 )
            keyStroke = null;
        else
            keyStroke = KeyStroke.getKeyStroke( keyStrokeKey, keyStrokeMask );

        // An empty tooltip property becomes null, so an action without tooltip text shows no
        // tooltip rather than an empty one.
        ALL_ACTIONS.add( new JAction( functionManager, fn,
                                      Pool.languageFactory.getProperty( "ACTION_" + key ),
                                      iconName.equals( "???" ) ? null : icon,
                                      Pool.languageFactory.getProperty( "ACTION_TT_" + key ).length() == 0 ? null
                                              : Pool.languageFactory.getProperty( "ACTION_TT_" + key ),
                                      keyStroke, keyEvent,
                                      key,
                                      "ACTION_" + key ) );
    }

    /**
     * Registers one action per id from OPTIONS to PATTERN_COMPARE. The order of these calls fixes
     * the order in ALL_ACTIONS, which is also the order that update walks.
     */
    private void createActions ( FunctionManager fm )
    {
        addAction( fm, OPTIONS, "OPTIONS" );
        addAction( fm, VAULT, "VAULT" );
        addAction( fm, ACCESSORIES, "ACCESSORIES" );
        addAction( fm, AUDIO, "AUDIO" );
        addAction( fm, CRYPTO, "CRYPTO" );
        addAction( fm, HELP, "HELP" );
        addAction( fm, ABOUT, "ABOUT" );
        addAction( fm, DOCUS, "DOCUS" );
        addAction( fm, ANALYSES, "ANALYSES" );

        addAction( fm, FIND_ENCRYPTED, "FIND_ENCRYPTED" );
        addAction( fm, CREATE_KEY, "CREATE_KEY" );
        addAction( fm, SELECT_KEY, "SELECT_KEY" );
        addAction( fm, SAVE_KEY, "SAVE_KEY" );
        addAction( fm, SHOW_KEY, "SHOW_KEY" );

        addAction( fm, CLEAN_DRIVE, "CLEAN_DRIVE" );
        addAction( fm, MARK_SECRET_DRIVE, "MARK_SECRET_DRIVE" );
        addAction( fm, UNMARK_SECRET_DRIVE, "UNMARK_SECRET_DRIVE" );

        addAction( fm, ENCRYPT, "ENCRYPT" );
        addAction( fm, DECRYPT, "DECRYPT" );

        addAction( fm, HIDE_FILE, "HIDE_FILE" );
        addAction( fm, REGAIN_FILE, "REGAIN_FILE" );

        addAction( fm, KEY_TRANSFER, "KEY_TRANSFER" );
        addAction( fm, KEY_RECEIVER, "KEY_RECEIVER" );

        addAction( fm, KEY_HIDING, "KEY_HIDING" );
        addAction( fm, KEY_REGAIN, "KEY_REGAIN" );
        addAction( fm, KEY_REMOVE, "KEY_REMOVE" );

        addAction( fm, KEY_TO_QR, "KEY_TO_QR" );
        addAction( fm, KEY_TO_WAV, "KEY_TO_WAV" );
        addAction( fm, KEY_TO_IMG, "KEY_TO_IMG" );

        addAction( fm, KEY_FROM_QR, "KEY_FROM_QR" );
        addAction( fm, KEY_FROM_WAV, "KEY_FROM_WAV" );
        addAction( fm, KEY_FROM_IMG, "KEY_FROM_IMG" );

        addAction( fm, KEY_REMOVE_FROM_WAV, "KEY_REMOVE_FROM_WAV" );
        addAction( fm, KEY_REMOVE_FROM_IMG, "KEY_REMOVE_FROM_IMG" );

        addAction( fm, VAULT_OPEN, "VAULT_OPEN" );
        addAction( fm, VAULT_CLOSE, "VAULT_CLOSE" );
        addAction( fm, VAULT_DEF, "VAULT_DEF" );

        addAction( fm, AUDIO_CONFIG, "AUDIO_CONFIG" );

        addAction( fm, CRYPTO_CONFIG, "CRYPTO_CONFIG" );

        addAction( fm, FFT_STUDY, "FFT_STUDY" );
        addAction( fm, EQUAL_DISTRIBUTION, "EQUAL_DISTRIBUTION" );
        addAction( fm, PATTERN_COMPARE, "PATTERN_COMPARE" );
    }

    /**
     * Menus appear left to right as Options, Accessories, Help and languages. The language menu is
     * created first so the static field is set, even though it is added last.
     */
    private void createMainMenu ()
    {
        languages = createLanguageMenu();
        add( createOptionsMenu() );
        add( createAccessoriesMenu() );
        add( createHelpMenu() );
        add( languages );
    }

    /**
     * The language factory is passed for both of the last two constructor parameters.
     */
    private JMenu createLanguageMenu ()
    {
        return new LanguageMenu( Pool.languageFactory.getOwnerPrefix(), Pool.languageFactory.getLanguageCodesList(),
                                 Pool.languageFactory.getLanguagesTooltipList(),
                                 Pool.languageFactory, Pool.languageFactory );
    }

    /**
     * Groups key handling, drive marking and cleaning, key transfer, the three key hiding submenus
     * and file hiding, in that order, with separators between the groups.
     */
    private JMenu createOptionsMenu ()
    {
        JMenu menu = new JMenu( getActionByFunctionId( OPTIONS ) );

        menu.add( new JMenuItem( getActionByFunctionId( CREATE_KEY ) ) );
        menu.add( new JMenuItem( getActionByFunctionId( SELECT_KEY ) ) );
        menu.add( new JMenuItem( getActionByFunctionId( SAVE_KEY ) ) );
        menu.add( new JMenuItem( getActionByFunctionId( SHOW_KEY ) ) );
        menu.add( new JMenuItem( getActionByFunctionId( FIND_ENCRYPTED ) ) );
        menu.addSeparator();

        menu.add( new JMenuItem( getActionByFunctionId( MARK_SECRET_DRIVE ) ) );
        menu.add( new JMenuItem( getActionByFunctionId( UNMARK_SECRET_DRIVE ) ) );
        menu.add( new JMenuItem( getActionByFunctionId( CLEAN_DRIVE ) ) );
        menu.addSeparator();

        menu.add( new JMenuItem( getActionByFunctionId( KEY_TRANSFER ) ) );
        menu.add( new JMenuItem( getActionByFunctionId( KEY_RECEIVER ) ) );
        menu.addSeparator();

        // These submenus use the KEY_HIDING, KEY_REGAIN and KEY_REMOVE actions as headers, so
        // disabling one of those actions also disables the whole submenu in Swing.
        menu.add( createKeyHidingMenu() );
        menu.add( createKeyRegainingMenu() );
        menu.add( createKeyRemoveMenu() );
        menu.addSeparator();

        menu.add( new JMenuItem( getActionByFunctionId( HIDE_FILE ) ) );
        menu.add( new JMenuItem( getActionByFunctionId( REGAIN_FILE ) ) );

        return menu;
    }

    private JMenu createKeyHidingMenu ()
    {
        JMenu menu = new JMenu( getActionByFunctionId( KEY_HIDING ) );

        menu.add( new JMenuItem( getActionByFunctionId( KEY_TO_QR ) ) );
        menu.add( new JMenuItem( getActionByFunctionId( KEY_TO_WAV ) ) );
        menu.add( new JMenuItem( getActionByFunctionId( KEY_TO_IMG ) ) );

        return menu;
    }

    private JMenu createKeyRegainingMenu ()
    {
        JMenu menu = new JMenu( getActionByFunctionId( KEY_REGAIN ) );

        menu.add( new JMenuItem( getActionByFunctionId( KEY_FROM_QR ) ) );
        menu.add( new JMenuItem( getActionByFunctionId( KEY_FROM_WAV ) ) );
        menu.add( new JMenuItem( getActionByFunctionId( KEY_FROM_IMG ) ) );

        return menu;
    }

    private JMenu createKeyRemoveMenu ()
    {
        JMenu menu = new JMenu( getActionByFunctionId( KEY_REMOVE ) );

        menu.add( new JMenuItem( getActionByFunctionId( KEY_REMOVE_FROM_WAV ) ) );
        menu.add( new JMenuItem( getActionByFunctionId( KEY_REMOVE_FROM_IMG ) ) );

        return menu;
    }

    private JMenu createAnalysesMenu ()
    {
        JMenu menu = new JMenu( getActionByFunctionId( ANALYSES ) );

        menu.add( new JMenuItem( getActionByFunctionId( EQUAL_DISTRIBUTION ) ) );
        menu.add( new JMenuItem( getActionByFunctionId( FFT_STUDY ) ) );
        menu.add( new JMenuItem( getActionByFunctionId( PATTERN_COMPARE ) ) );

        return menu;
    }

    /**
     * Holds only submenus (vault, audio, crypto and analyses), each built by its own helper.
     */
    private JMenu createAccessoriesMenu ()
    {
        JMenu menu = new JMenu( getActionByFunctionId( ACCESSORIES ) );

        menu.add( createVaultMenu() );

        menu.add( createAudioMenu() );

        menu.add( createCryptoMenu() );

        menu.add( createAnalysesMenu() );

        return menu;
    }

    /**
     * The vault submenu offers only the VAULT_DEF item.
     */
    private JMenu createVaultMenu ()
    {
        JMenu menu = new JMenu( getActionByFunctionId( VAULT ) );
        menu.add( new JMenuItem( getActionByFunctionId( VAULT_DEF ) ) );
        return menu;
    }

    private JMenu createAudioMenu ()
    {
        JMenu menu = new JMenu( getActionByFunctionId( AUDIO ) );
        menu.add( new JMenuItem( getActionByFunctionId( AUDIO_CONFIG ) ) );
        return menu;
    }

    private JMenu createCryptoMenu ()
    {
        JMenu menu = new JMenu( getActionByFunctionId( CRYPTO ) );
        menu.add( new JMenuItem( getActionByFunctionId( CRYPTO_CONFIG ) ) );
        return menu;
    }

    private JMenu createHelpMenu ()
    {
        JMenu menu = new JMenu( getActionByFunctionId( HELP ) );

        menu.add( new JMenuItem( getActionByFunctionId( ABOUT ) ) );
        menu.add( new JMenuItem( getActionByFunctionId( DOCUS ) ) );

        return menu;
    }

    /**
     * Casts arg to NotifyEvent without a check, so any other type raises ClassCastException. A
     * refresh happens only for events where isAlso(2L) holds.
     */
    public void update ( Object o, Object arg )
    {
        NotifyEvent ne = ( NotifyEvent ) arg;
        if ( ne.isAlso( 2L ) )
        {
            // Asks the controller about every action in list order. Each call also sets the
            // language menu to the base state computed there.
            for ( int i = 0; i < ALL_ACTIONS.size(); i++ )
            {
                int fid = ALL_ACTIONS.get( i ).getFunctionId();
                boolean state = stateController.getStateOf( fid );
                ALL_ACTIONS.get( i ).setEnabled( state );
            }
        }
    }

    /**
     * Linear search over ALL_ACTIONS. It returns null for an id with no action, such as INVOKED,
     * and the first match if an id was added twice.
     */
    public static JAction getActionByFunctionId ( int functionId )
    {
        for ( int i = 0; i < ALL_ACTIONS.size(); i++ )
        {
            JAction action = ALL_ACTIONS.get( i );
            if ( action.getFunctionId() == functionId )
                return action;
        }
        return null;
    }

}
