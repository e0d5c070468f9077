package es.torrinix.javato.fc.informes.tareas.impl;

import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportEngineFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.FactoryBean;

/**
 * Factoría Spring del motor de BIRT (IReportEngine) que usa GeneradorInformesImpl:
 * arranca la plataforma de BIRT, crea el motor y lo destruye al cerrar el contexto.
 */
public class FactoriaMotorBirt implements FactoryBean<IReportEngine>, DisposableBean {

	private IReportEngine motor;

	public synchronized IReportEngine getObject() throws Exception {
		if (motor == null) {
			EngineConfig configuracion = new EngineConfig();
			Platform.startup(configuracion);
			IReportEngineFactory factoria = (IReportEngineFactory) Platform
					.createFactoryObject(IReportEngineFactory.EXTENSION_REPORT_ENGINE_FACTORY);
			motor = factoria.createReportEngine(configuracion);
		}
		return motor;
	}

	public Class<?> getObjectType() {
		return IReportEngine.class;
	}

	public boolean isSingleton() {
		return true;
	}

	public synchronized void destroy() {
		if (motor != null) {
			motor.destroy();
			Platform.shutdown();
			motor = null;
		}
	}
}
