/*
 * Sizes TableView columns to their content in two ways. autoFitTable hooks the table's item list
 * to a reflective call of the skin's private resizeColumnToFitContent. autoResizeColumns measures
 * header and cell text itself and sets the preferred widths.
 */
package obrivex.gui;

import javafx.scene.control.skin.TableViewSkin;

import java.lang.reflect.Method;

import javafx.collections.ListChangeListener;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.text.Text;

import obrivex.model.ReplayFile;

public class GUIUtils {
    private static Method columnToFitMethod;

    static {
        try {
            // If the lookup fails, the field stays null, and every later invoke throws; the catch
            // in autoFitTable prints that exception.
            columnToFitMethod = TableViewSkin.class.getDeclaredMethod(
                    "resizeColumnToFitContent", TableColumn.class, int.class);
            columnToFitMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public static void autoFitTable(TableView<ReplayFile> tableView) {
        // Every change to the item list refits all columns, not only those whose cells changed.
        tableView.getItems().addListener(new ListChangeListener<Object>() {
            @Override
            public void onChanged(Change<?> c) {
                for (Object column : tableView.getColumns()) {
                    try {
                        columnToFitMethod.invoke(tableView.getSkin(), column, -1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static void autoResizeColumns(TableView<?> table) {
        //Set the right policy
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        table.getColumns().stream().forEach( (column) -> {
            //Minimal width = columnheader
            Text t = new Text( column.getText() );
            // Width starts at the header text's width and grows to the widest non-null cell text;
            // a 40 px header with a widest cell of 95 px gives a preferred width of 105.
            double max = t.getLayoutBounds().getWidth();
            for ( int i = 0; i < table.getItems().size(); i++ ) {
                //cell must not be empty
                if ( column.getCellData( i ) != null ) {
                    t = new Text( column.getCellData( i ).toString() );
                    double calcwidth = t.getLayoutBounds().getWidth();
                    //remember new max-width
                    if ( calcwidth > max ) {
                        max = calcwidth;
                    }
                }
            }
            //set the new max-widht with some extra space
            column.setPrefWidth( max + 10.0d );
        } );
    }

}
