/*
 * Runs the key file searcher against a fresh model and prints the model's key file list whenever
 * the model reports a matching event. execute installs the model in the shared Pool.model,
 * registers this object as its observer and only then creates the searcher, so no notification
 * from the search is missed.
 */
package de.belvivia.encrypter.applications.tools;

import Common.mvc.Observer;

import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.model.KeyFiles;
import de.belvivia.encrypter.model.Model;
import de.belvivia.encrypter.model.NotifyEvent;
import de.belvivia.encrypter.processors.KeyFilesSearcher;

import java.util.Iterator;

/**
 * Tests only the searching capability of the KeyFilesSearcher.
 */
public class KeyFilesSearcherTest
implements Observer
{
    /**
     * Exceptions are printed to the error stream.
     */
    public static void main(final String[] args)
    {
        try
        {
            new KeyFilesSearcherTest().execute();
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
    }

    private void execute()
    throws Exception
    {
        Pool.model = new Model(null);
        Pool.model.addObserver(this);
        de.belvivia.encrypter.processors.KeyFilesSearcher.createInstance(Pool.model);
    }

    @Override
    public void update(final Object o, final Object arg)
    {
        final NotifyEvent ne = (NotifyEvent)arg;

        // Other events are ignored; only those for which isAlso(256L) holds trigger the listing.
        if (ne.isAlso(256L))
            printSearchResult();
    }

    private void printSearchResult()
    {
        System.out.println("Current list content:");
        final KeyFiles files = Pool.model.getKeyFiles();

        for (final Iterator it = files.keySet().iterator(); it.hasNext();)
        {
            // The cast to Long is needed because the iterator is raw.
            final Long id = (Long)it.next();
            System.out.println(id + " - " + files.get(id));
        }

        System.out.println();
    }
}
