/*
 * Builds table cells that show each value as a Label, formatted by a java.text.Format or, when
 * none was given, by a Formatter pattern.
 */
package obrivex.main;

import java.text.Format;
import java.util.Formatter;

import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

/**
 * {@link TableCell} formatter for the replay {@link TableColumn}s.
 */
public class ColumnFormatter<S, T> implements Callback<TableColumn<S, T>, TableCell<S, T>> {

	private Format format;

	private String formatterString;

	public ColumnFormatter(Format format) {
		super();
		this.format = format;
	}

	public ColumnFormatter(String formatterString) {
		super();
		this.formatterString = formatterString;
	}

	@Override
	public TableCell<S, T> call(TableColumn<S, T> column) {
		return new TableCell<S, T>() {

			@Override
			protected void updateItem(T value, boolean empty) {
				super.updateItem(value, empty);

				// Cells are reused, so a null or empty item must clear the previous Label.
				if (value == null || empty) {
					setGraphic(null);
				}
				else {
					if (format != null) {
						setGraphic(new Label(format.format(value)));
					}
					else {
						// E.g. pattern "%.1f" and value 3.14159 give "3.1".
						setGraphic(new Label(new Formatter().format(formatterString, value).toString()));
					}
				}

			}

		};

	}

}
