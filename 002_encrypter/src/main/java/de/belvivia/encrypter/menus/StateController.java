/*
 * Decides whether each function id may be used right now by reading flags from the shared model.
 * getStateOf first computes a base state, which is true only when the model is ready and no search
 * dialog, cleaner, vault transfer or background cleaner is active. It then narrows that state per
 * id through a switch and private helper predicates. It has no fields of its own, since all the
 * state it reads lives in Pool.model. It needs Menus to have built its language menu first,
 * because each call enables or disables that menu.
 */
package de.belvivia.encrypter.menus;

import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.cryptoservice.CryptoServer;

public class StateController implements Functions
{

    /**
     * The result is the base state combined with the id's own condition. For example, with the
     * model ready and idle, ENCRYPT returns true only when a key is selected.
     */
    public boolean getStateOf ( int functionId )
    {
        boolean enabled = !Pool.model.isSearchDialogOpen()
                       && !Pool.model.isCleanerWorking()
                       && !Pool.model.isVaultTransferActive()
                       && !Pool.model.isBackgroundCleanerActive()
                       && Pool.model.isReady();
        
        // Side effect on every call: the language menu follows the base state, whatever functionId
        // is.
        Menus.languages.setEnabled( enabled );
        
        // No branch ever sets this to true, so the return value is just enabled.
        boolean anyway = false;

        switch ( functionId )
        {
            // There is no break after ABOUT, so these ids fall through into the ANALYSES group and
            // share its rule.
            case OPTIONS:
            case VAULT:
            case ACCESSORIES:
            case AUDIO:
            case CRYPTO:
            case ABOUT:
                
            case ANALYSES:
            case EQUAL_DISTRIBUTION:
            case FFT_STUDY:
                // The extra checks repeat conditions already in the base state. For this group, as
                // for SHOW_KEY, the key hiding group and VAULT_DEF below, the result therefore
                // equals the base state.
                enabled = enabled && !Pool.model.isCleanerWorking() && !Pool.model.isSearchDialogOpen();
                break;
                
            // Help is gated only by the base state.
            case HELP:
                break;

            case DOCUS:
                // Documentation also requires that the model does not report it as already active.
                enabled = enabled && !Pool.model.isDocuActive();
                break;

            case FIND_ENCRYPTED:
                enabled = enabled && isFindEncryptedPossible();
                break;
                
            case CREATE_KEY:
                enabled = enabled && isCreateKeyPossible();
                break;
                
            case SELECT_KEY:
                enabled = enabled && isSelectKeyPossible();
                break;
                
            case SAVE_KEY:
                enabled = enabled && isSaveKeyPossible();
                break;
                
            case SHOW_KEY:
                enabled = enabled && !Pool.model.isCleanerWorking() && !Pool.model.isSearchDialogOpen();
                break;
                
            case CLEAN_DRIVE:
                enabled = enabled && isCleanDrivePossible();
                break;

            case ENCRYPT:
                enabled = enabled && isEncryptionPossible();
                break;
                
            case DECRYPT:
                enabled = enabled && isDecryptionPossible();
                break;
                
            case KEY_TRANSFER:
                enabled = enabled && isKeyTransferPossible();
                break;
                
            case KEY_RECEIVER:
                enabled = enabled && isKeyReceiverPossible();
                break;
                
            case KEY_TO_QR:
                enabled = enabled && isKeyToQrPossible();
                break;
                
            case KEY_TO_WAV:
                enabled = enabled && isKeyToWavPossible();
                break;
                
            case KEY_TO_IMG:
                enabled = enabled && isKeyToImgPossible();
                break;
                
            case KEY_FROM_QR:
            case KEY_FROM_WAV:
            case KEY_FROM_IMG:
            case KEY_REMOVE_FROM_WAV:
            case KEY_REMOVE_FROM_IMG:
            case KEY_HIDING:
            case KEY_REGAIN:
            case KEY_REMOVE:
            case HIDE_FILE:
            case REGAIN_FILE:
                enabled = enabled && !Pool.model.isCleanerWorking() && !Pool.model.isSearchDialogOpen();
                break;
                
            case MARK_SECRET_DRIVE:
                enabled = enabled && isMarkSecretDrivePossible();
                break;
                
            case UNMARK_SECRET_DRIVE:
                enabled = enabled && isUnmarkSecretDrivePossible();
                break;
                
            case VAULT_OPEN:
                enabled = enabled && isVaultOpenPossible();
                break;
                
            case VAULT_CLOSE:
                enabled = enabled && isVaultClosePossible();
                break;
                
            case VAULT_DEF:
                enabled = enabled && !Pool.model.isCleanerWorking() && !Pool.model.isSearchDialogOpen();
                break;

            case AUDIO_CONFIG:
                enabled = enabled && isAudioConfigPossible();
                break;
                
            case CRYPTO_CONFIG:
                enabled = enabled && isCryptoConfigPossible();
                break;
                
            case PATTERN_COMPARE:
                // Pattern comparison also requires that the pattern analysis is not reported open.
                // It is not part of the ANALYSES group above.
                enabled = enabled && !Pool.model.isPatternAnalysisOpen();
                break;
                
            // Ids without a case, such as INVOKED, PERFORMED or any unknown number, are disabled.
            default:
                enabled = false;
                break;
        }
        
        return enabled || anyway;
    }

    /**
     * The cleaner check repeats one from the base state, so in effect only the presence of key
     * files matters.
     */
    private boolean isFindEncryptedPossible ()
    {
        return Pool.model.hasKeyFiles() && !Pool.model.isCleanerWorking();
    }

    /**
     * Key creation needs at least one bundle folder; an empty list disables it.
     */
    private boolean isCreateKeyPossible ()
    {
        return !Pool.model.getBundleFolders().isEmpty() && !Pool.model.isCleanerWorking();
    }

    private boolean isSelectKeyPossible ()
    {
        return Pool.model.hasKeyFiles() && !Pool.model.isCleanerWorking();
    }

    private boolean isEncryptionPossible ()
    {
        return Pool.model.getSelectedKey() != null && !Pool.model.isCleanerWorking();
    }

    /**
     * Tests the key file list, not a selected key, so decryption can be enabled while no key is
     * selected.
     */
    private boolean isDecryptionPossible ()
    {
        return !Pool.model.getKeyFiles().isEmpty() && !Pool.model.isCleanerWorking();
    }

    private boolean isCleanDrivePossible ()
    {
        return !Pool.model.isCleanerWorking();
    }

    /**
     * This predicate and the unmark one both return true, so marking and unmarking drives depend
     * only on the base state.
     */
    private boolean isMarkSecretDrivePossible ()
    {
        return true;
    }

    private boolean isUnmarkSecretDrivePossible ()
    {
        return true;
    }

    private boolean isKeyTransferPossible ()
    {
        return Pool.model.getSelectedKey() != null;
    }

    /**
     * Receiving a key needs no selected key, unlike transfer.
     */
    private boolean isKeyReceiverPossible ()
    {
        return true;
    }

    /**
     * A selected key of length 1060 enables the item, while length 1061 disables it. A null key
     * short-circuits before getLength is called.
     */
    private boolean isKeyToQrPossible ()
    {
        // The key must fit into a single QR code
        return Pool.model.getSelectedKey() != null && Pool.model.getSelectedKey().getLength() <= 1060;
    }

    private boolean isKeyToWavPossible ()
    {
        return Pool.model.getSelectedKey() != null;
    }

    private boolean isKeyToImgPossible ()
    {
        return Pool.model.getSelectedKey() != null;
    }

    private boolean isSaveKeyPossible ()
    {
        return Pool.model.getSelectedKey() != null;
    }

    /**
     * Open and close test hasWorkingAnyContentOutside with opposite results, so at most one of the
     * two can be enabled at a time.
     */
    private boolean isVaultOpenPossible ()
    {
        return Pool.model.hasVaultValidContent() && !Pool.model.hasWorkingAnyContentOutside();
    }

    private boolean isVaultClosePossible ()
    {
        return Pool.model.isVaultDefinedAndAvailable() && Pool.model.hasWorkingAnyContentOutside();
    }

    private boolean isAudioConfigPossible ()
    {
        return Pool.model.getSelectedKey() != null;
    }

    /**
     * Reads the crypto server's static key id rather than the model; a null id disables crypto
     * configuration.
     */
    private boolean isCryptoConfigPossible ()
    {
        return CryptoServer.getCryptoKeyId() != null;
    }

}
