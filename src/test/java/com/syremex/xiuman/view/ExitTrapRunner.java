package com.syremex.xiuman.view;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.util.Function;

/**
 * Robolectric runner for tests that follow the app to its System.exit(status): in the classes the
 * test names with @Config(instrumentedPackages = ...), that call throws a SecurityException
 * "System.exit(status)" instead of ending the test JVM.
 */
public class ExitTrapRunner extends RobolectricTestRunner {

	public ExitTrapRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected Collection<Interceptor> findInterceptors() {
		List<Interceptor> all = new ArrayList<Interceptor>(super.findInterceptors());
		all.add(new ExitInterceptor());
		return all;
	}

	/** Robolectric makes it again in the sandbox through this public no-argument constructor. */
	public static class ExitInterceptor extends Interceptor {
		public ExitInterceptor() {
			super(new MethodRef(System.class, "exit"));
		}

		public Function<Object, Object> handle(MethodSignature signature) {
			return (theClass, value, params) -> {
				exit((Integer) params[0]);
				return null;
			};
		}

		public MethodHandle getMethodHandle(String name, MethodType type)
				throws NoSuchMethodException, IllegalAccessException {
			return MethodHandles.lookup().findStatic(ExitTrapRunner.class, "exit", type);
		}
	}

	public static void exit(int status) {
		throw new SecurityException("System.exit(" + status + ")");
	}
}
