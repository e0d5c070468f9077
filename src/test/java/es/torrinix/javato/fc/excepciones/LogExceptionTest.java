/*
 * Attaches an in-memory appender to DAOLogException's logger and calls imprimir once per level
 * constructor. It then checks one event per call, with the expected level and the text "class
 * name: message".
 */
package es.torrinix.javato.fc.excepciones;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

/**
 * imprimir() registra la excepción en el log de su clase, con su nivel (ERROR si no lo lleva).
 */
public class LogExceptionTest {

	@Test
	public void imprimirRegistraConElNivelDeLaExcepcion() {
		final List<String> lineas = new ArrayList<String>();
		AppenderSkeleton capturador = new AppenderSkeleton() {
			// Keeps only the level and the message; requiresLayout returns false because no layout
			// formats them.
			protected void append(LoggingEvent e) { lineas.add(e.getLevel() + " " + e.getMessage()); }
			public void close() { }
			public boolean requiresLayout() { return false; }
		};
		Logger logger = Logger.getLogger(DAOLogException.class);
		// The level is restored in finally, since the logger is shared by every later test.
		Level anterior = logger.getLevel();
		// DEBUG lets the first event through whatever level the logger would otherwise inherit.
		logger.setLevel(Level.DEBUG);
		logger.addAppender(capturador);
		try {
			new DAOLogException("sin conexión", LogException.DEBUG).imprimir();
			new DAOLogException("reintento", LogException.INFO).imprimir();
			new DAOLogException("lento", LogException.WARN).imprimir();
			new DAOLogException("sin conexión").imprimir();
			new DAOLogException("caída", LogException.FATAL).imprimir();
		} finally {
			logger.removeAppender(capturador);
			logger.setLevel(anterior);
		}
		String clase = DAOLogException.class.getName();
		// The constructor without a level logs at ERROR.
		assertEquals(Arrays.asList("DEBUG " + clase + ": sin conexión", "INFO " + clase + ": reintento",
				"WARN " + clase + ": lento", "ERROR " + clase + ": sin conexión", "FATAL " + clase + ": caída"), lineas);
	}
}
