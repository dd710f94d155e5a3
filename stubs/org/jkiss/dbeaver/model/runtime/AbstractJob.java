/*
 * Stand-in for the host application's API: an Eclipse Job run with the host's monitor type.
 */
package org.jkiss.dbeaver.model.runtime;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;

public abstract class AbstractJob extends Job {

    protected AbstractJob(String name) {
        super(name);
    }

    @Override
    protected final IStatus run(IProgressMonitor monitor) {
        return run(new DBRProgressMonitor() {});
    }

    protected abstract IStatus run(DBRProgressMonitor monitor);
}
