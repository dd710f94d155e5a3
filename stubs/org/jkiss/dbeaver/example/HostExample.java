/*
 * Example host: plays the host application's part for this plug-in, and no more. It reads
 * plugin.xml, shows the registered connection page with the pages it brings, prints what OK saves,
 * then opens an editor window for that connection with the registered "Consistency level" menu,
 * a CQL text with an Execute button, and the registered query trace panel.
 */
package org.jkiss.dbeaver.example;

import com.datastax.oss.driver.api.core.CqlSession;
import com.datastax.oss.driver.api.core.CqlSessionBuilder;
import com.datastax.oss.driver.api.core.cql.ExecutionInfo;
import com.datastax.oss.driver.api.core.cql.SimpleStatement;
import com.renritor.db.ycql.exec.YcqlQueryTrace;
import com.renritor.db.ycql.model.YcqlExecutionContext;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IDialogPage;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.jkiss.dbeaver.model.DBPContextProvider;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.connection.DBPDriver;
import org.jkiss.dbeaver.ui.IDialogPageProvider;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.dbeaver.ui.controls.resultset.IResultSetController;
import org.jkiss.dbeaver.ui.controls.resultset.IResultSetPanel;
import org.jkiss.dbeaver.ui.controls.resultset.ResultSetModel;
import org.jkiss.dbeaver.ui.dialogs.connection.ConnectionPageAbstract;
import org.jkiss.dbeaver.ui.dialogs.connection.ConnectionPageSite;
import org.jkiss.utils.CommonUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HostExample implements ConnectionPageSite {

    public final DBPConnectionConfiguration configuration = new DBPConnectionConfiguration();
    public final List<ConnectionPageAbstract> pages = new ArrayList<>();
    public final ResultSetModel model = new ResultSetModel();
    public Button okButton;
    public YcqlExecutionContext context;
    public IResultSetPanel tracePanel;

    private final DBPDataSourceContainer container = () -> configuration;
    private final DBPDriver driver;
    private Shell dialog;
    private CqlSession session;

    public HostExample() throws Exception {
        // The driver's library is the java-driver-core jar on the class path.
        driver = new DBPDriver("YCQL", "9042", List.of(new File(CqlSession.class.getProtectionDomain().getCodeSource().getLocation().toURI())));
    }

    public static void main(String[] args) throws Exception {
        Display display = new Display();
        new HostExample().openConnectionDialog(display);
        while (display.getShells().length > 0) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        display.dispose();
    }

    /**
     * The element that plugin.xml registers at the extension point: the one with a class attribute.
     */
    public static Element registered(String point) throws Exception {
        // Reads plugin.xml straight from the class path and takes only the first element with a
        // class attribute under the first matching extension, whereas Eclipse's extension registry
        // collects every contribution from each installed bundle.
        NodeList extensions = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(HostExample.class.getResourceAsStream("/plugin.xml")).getElementsByTagName("extension");
        for (int i = 0; i < extensions.getLength(); i++) {
            Element extension = (Element) extensions.item(i);
            if (!point.equals(extension.getAttribute("point"))) {
                continue;
            }
            NodeList elements = extension.getElementsByTagName("*");
            for (int k = 0; k < elements.getLength(); k++) {
                if (((Element) elements.item(k)).hasAttribute("class")) {
                    return (Element) elements.item(k);
                }
            }
        }
        throw new IllegalArgumentException("Nothing registered at " + point);
    }

    public static <T> T create(String point) throws Exception {
        return create(registered(point));
    }

    @SuppressWarnings("unchecked")
    private static <T> T create(Element registered) throws Exception {
        // Plain reflection through the no-argument constructor; Eclipse's registry would load the
        // class through the contributing bundle and call setInitializationData on an
        // IExecutableExtension, which this skips.
        return (T) Class.forName(registered.getAttribute("class")).getDeclaredConstructor().newInstance();
    }

    @Override
    public DBPDataSourceContainer getActiveDataSource() {
        return container;
    }

    @Override
    public DBPDriver getDriver() {
        return driver;
    }

    @Override
    public IRunnableContext getRunnableContext() {
        return new ProgressMonitorDialog(dialog);
    }

    @Override
    public void updateButtons() {
        okButton.setEnabled(pages.get(0).isComplete());
    }

    /**
     * The connection dialog: one tab per page, OK only while the main page is complete.
     */
    public Shell openConnectionDialog(Display display) throws Exception {
        dialog = new Shell(display);
        dialog.setText("Connection");
        dialog.setLayout(new GridLayout(1, false));
        TabFolder folder = new TabFolder(dialog, SWT.TOP);
        folder.setLayoutData(new GridData(GridData.FILL_BOTH));
        ConnectionPageAbstract mainPage = create("org.jkiss.dbeaver.connectionPage");
        mainPage.setSite(this);
        pages.add(mainPage);
        for (IDialogPage page : ((IDialogPageProvider) mainPage).getDialogPages(false, true)) {
            ((ConnectionPageAbstract) page).setSite(this);
            pages.add((ConnectionPageAbstract) page);
        }
        for (ConnectionPageAbstract page : pages) {
            page.createControl(folder);
            TabItem tab = new TabItem(folder, SWT.NONE);
            tab.setText(Objects.requireNonNullElse(page.getTitle(), "Main"));
            tab.setControl(page.getControl());
        }
        mainPage.loadSettings();
        folder.addListener(SWT.Selection, e -> pages.get(folder.getSelectionIndex()).setVisible(true));

        Composite buttons = new Composite(dialog, SWT.NONE);
        buttons.setLayout(new GridLayout(2, true));
        buttons.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
        okButton = new Button(buttons, SWT.PUSH);
        okButton.setText("OK");
        okButton.addListener(SWT.Selection, e -> {
            for (ConnectionPageAbstract page : pages) {
                page.saveSettings(container);
            }
            System.out.println("host=" + configuration.getHostName() + " port=" + configuration.getHostPort()
                + " keyspace=" + configuration.getDatabaseName() + " user=" + configuration.getUserName()
                + " properties=" + configuration.getProviderProperties());
            dialog.dispose();
            openEditor(display);
        });
        Button cancelButton = new Button(buttons, SWT.PUSH);
        cancelButton.setText("Cancel");
        cancelButton.addListener(SWT.Selection, e -> dialog.dispose());
        updateButtons();
        dialog.pack();
        dialog.open();
        return dialog;
    }

    /**
     * The editor of the saved connection, made the active editor of the active window.
     */
    public Shell openEditor(Display display) {
        context = new YcqlExecutionContext(container);
        Object editor = proxy(context, IEditorPart.class, DBPContextProvider.class);
        // The active window is a chain of proxies that ends at the editor, so only calls whose
        // return type fits the next object get an answer; every other workbench call gives null,
        // unlike a real workbench.
        UIUtils.setActiveWorkbenchWindow((IWorkbenchWindow) proxy(proxy(editor, IWorkbenchPage.class), IWorkbenchWindow.class));

        Shell window = new Shell(display);
        window.setText("YCQL editor: " + configuration.getHostName());
        window.setLayout(new GridLayout(2, false));
        MenuManager menuBar = new MenuManager();
        try {
            Element dynamic = registered("org.eclipse.ui.menus");
            MenuManager menu = new MenuManager(((Element) dynamic.getParentNode()).getAttribute("label"));
            menu.add((IContributionItem) create(dynamic));
            menuBar.add(menu);
            tracePanel = create("org.jkiss.dbeaver.resultSetPanel");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        window.setMenuBar(menuBar.createMenuBar(window));

        Text cqlText = new Text(window, SWT.BORDER | SWT.MULTI);
        cqlText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        Button executeButton = new Button(window, SWT.PUSH);
        executeButton.setText("Execute");
        IResultSetController controller = () -> model;
        tracePanel.createContents(() -> controller, window).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        executeButton.addListener(SWT.Selection, e -> {
            try {
                // Runs the statement on the UI thread and sets only the trace, with no result
                // rows, before the panel refresh; DBeaver runs queries in background jobs and
                // fills the result set.
                model.setTrace(new YcqlQueryTrace(execute(cqlText.getText())));
                tracePanel.refresh(true);
            } catch (Exception ex) {
                System.err.println("Execute failed: " + ex);
            }
        });
        window.addListener(SWT.Dispose, e -> {
            if (session != null) {
                session.close();
            }
        });
        window.setSize(800, 500);
        window.open();
        return window;
    }

    /**
     * Runs the statement as typed, traced, at the context's current level.
     */
    private ExecutionInfo execute(String cql) {
        if (session == null) {
            CqlSessionBuilder builder = CqlSession.builder().addContactPoint(new InetSocketAddress(
                configuration.getHostName(), CommonUtils.toInt(configuration.getHostPort(), Integer.parseInt(driver.getDefaultPort()))));
            String datacenter = configuration.getProviderProperty("@dbeaver-cas.net.datacenter@");
            if (!CommonUtils.isEmpty(datacenter)) {
                builder.withLocalDatacenter(datacenter);
            }
            if (!CommonUtils.isEmpty(configuration.getDatabaseName())) {
                builder.withKeyspace(configuration.getDatabaseName());
            }
            if (!CommonUtils.isEmpty(configuration.getUserName())) {
                builder.withAuthCredentials(configuration.getUserName(), CommonUtils.notEmpty(configuration.getUserPassword()));
            }
            session = builder.build();
        }
        return session.execute(SimpleStatement.newInstance(cql).setTracing(true)
            .setConsistencyLevel(context.getCurrentConsistencyLevel())).getExecutionInfo();
    }

    /**
     * A workbench part that answers each call with the given object where its type fits.
     */
    private static Object proxy(Object answer, Class<?>... types) {
        return Proxy.newProxyInstance(HostExample.class.getClassLoader(), types,
            (self, method, args) -> method.getReturnType().isInstance(answer) ? answer : null);
    }
}
