/*
 * Runs the statistic library end to end in one process. H2-backed pools and a RequestStats
 * category supply the figures, and an RMI server and a one-nio RPC server expose them on
 * localhost. report reads the figures back over each transport, and forward lets the RMI stub be
 * called as a StatRPCIF. All data is built before any server starts, so the first report already
 * has pools, queries and history to show.
 */
package com.vallelor.stat;

import com.fenix.sql.ConnectionPool;
import com.fenix.sql.QueryStat;
import com.vallelor.admin.additional.PoolInfo;
import com.vallelor.simples.SimpleRatio;
import com.vallelor.simples.SimpleRatioComparator;
import com.vallelor.source.mvp.statistic.StatisticableIF;
import com.vallelor.stat.rpc.StatRPCIF;
import com.vallelor.stat.rpc.StatRPCServer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import one.nio.net.ConnectionString;
import one.nio.rpc.RpcClient;
import one.nio.rpc.RpcServer;
import one.nio.server.ServerConfig;

/**
 * Does the host program's part: creates two pools, registers a statistic category, serves the
 * library over RMI and one-nio RPC on localhost, and calls every method as the admin would.
 * Arguments: the RMI port and the one-nio port (1099 and 7001 by default).
 */
public class StatExample {

	/**
	 * A host's statistic category: request counters, with snapshots of them as history.
	 */
	public static class RequestStats implements StatisticableIF {
		/**
		 * Maps each page to its hit count; it is a plain HashMap, so all access goes through the
		 * synchronized methods.
		 */
		private Map<String, Long> counters = new HashMap<String, Long>();
		private List<Map.Entry<String, Map<String, ? extends Object>>> history = new ArrayList<Map.Entry<String, Map<String, ? extends Object>>>();

		public synchronized void count(String page) {
			// merge stores 1 for a new page and adds 1 to an existing count, so /home counted
			// twice gives 2.
			counters.merge(page, 1L, Long::sum);
		}

		public synchronized void snapshot(String label) {
			// Copies counters, so later count calls leave this snapshot unchanged: main ends with
			// first minute {/home=1} and second minute {/home=2, /cart=1}.
			history.add(new AbstractMap.SimpleEntry<String, Map<String, ? extends Object>>(label, new HashMap<String, Long>(counters)));
		}

		@Override
		public synchronized Map<String, ? extends Object> getProperties() {
			// Returns a copy taken under the lock, so later counts don't alter what the caller
			// holds, and the caller can't alter the counters.
			return new HashMap<String, Long>(counters);
		}

		@Override
		public synchronized List<Map.Entry<String, Map<String, ? extends Object>>> getHistoryStats() {
			// Copies only the list; the snapshot maps inside are shared, and nothing here changes
			// them after snapshot builds them.
			return new ArrayList<Map.Entry<String, Map<String, ? extends Object>>>(history);
		}
	}

	public static void main(String[] args) throws Exception {
		// Registry.REGISTRY_PORT is 1099; a non-numeric argument ends main with
		// NumberFormatException.
		int rmi_port = args.length > 0 ? Integer.parseInt(args[0]) : Registry.REGISTRY_PORT;
		int rpc_port = args.length > 1 ? Integer.parseInt(args[1]) : 7001;

		// DB_CLOSE_DELAY=-1 keeps an H2 in-memory database alive while no connection to it is
		// open, so the orders table survives after broken is closed below.
		ConnectionPool users = new ConnectionPool("users", "jdbc:h2:mem:users;DB_CLOSE_DELAY=-1", 5);
		ConnectionPool orders = new ConnectionPool("orders", "jdbc:h2:mem:orders;DB_CLOSE_DELAY=-1", 2);
		users.executeUpdate("CREATE TABLE users (id INT PRIMARY KEY, name VARCHAR(40))");
		users.executeUpdate("INSERT INTO users VALUES (?, ?)", 1, "ann");
		users.executeUpdate("INSERT INTO users VALUES (?, ?)", 2, "bob");
		orders.executeUpdate("CREATE TABLE orders (id INT PRIMARY KEY, total INT)");
		orders.executeUpdate("INSERT INTO orders VALUES (?, ?)", 1, 30);
		// Held until the end of main, so the users pool has one connection in use when it is
		// reported.
		Connection in_use = users.getConnection();
		Connection broken = orders.getConnection();
		broken.close();
		orders.releaseConnection(broken);
		// Finds the closed connection idle and counts it as bad.
		orders.executeUpdate("UPDATE orders SET total = ? WHERE id = ?", 45, 1);

		RequestStats requests = new RequestStats();
		requests.count("/home");
		requests.snapshot("first minute");
		requests.count("/home");
		requests.count("/cart");
		requests.snapshot("second minute");

		// The host subclasses each server to register its categories in the protected aux_stat.
		Registry registry = LocateRegistry.createRegistry(rmi_port);
		// The instance initializer runs after the superclass constructor, so aux_stat already
		// exists; requests may be used here because it is effectively final.
		StatUnicastRemoteServer rmi_server = new StatUnicastRemoteServer("example-rmi", rmi_port) {{
			aux_stat.addPropertyCategory("requests", requests);
		}};
		registry.rebind("stat", rmi_server);
		// Looked up through the registry as a remote admin would, so each call goes through the
		// RMI stub and its results are serialized even within this JVM.
		StatRmiIF rmi = (StatRmiIF) LocateRegistry.getRegistry("localhost", rmi_port).lookup("stat");
		report("RMI on port " + rmi_port, forward(rmi));

		StatRPCServer rpc_service = new StatRPCServer("example-rpc", "localhost:" + rpc_port) {{
			aux_stat.addPropertyCategory("requests", requests);
		}};
		RpcServer<StatRPCIF> rpc_server = new RpcServer<StatRPCIF>(ServerConfig.from("localhost:" + rpc_port), rpc_service);
		rpc_server.start();
		RpcClient rpc_client = new RpcClient(new ConnectionString("localhost:" + rpc_port));
		// RpcClient serves as the proxy's InvocationHandler, so each StatRPCIF call on rpc is sent
		// to rpc_server.
		StatRPCIF rpc = (StatRPCIF) Proxy.newProxyInstance(StatRPCIF.class.getClassLoader(), new Class<?>[] {StatRPCIF.class}, rpc_client);
		report("one-nio RPC on port " + rpc_port, rpc);

		SlowDetector detector = new SlowDetector();
		// Going by SlowDetectorTest's expectations, only substring ends up listed, because its
		// third diff over 500 is reached; trim gets only two such diffs.
		for(long diff : new long[] {600, 700, 800}) {
			detector.addMethodDiff(String.class.getMethod("substring", int.class, int.class), diff);
		}
		detector.addMethodDiff(String.class.getMethod("trim"), 900);
		detector.addMethodDiff(String.class.getMethod("trim"), 900);
		detector.addMethodDiff(String.class.getMethod("length"), 20);
		System.out.println("slow methods: " + detector.getSlowMethods());

		// As SimpleRatioComparatorTest expects for the same pattern, these print as component 2,
		// then 1, then 3: the higher third value comes first, and a tie goes to the lower id.
		List<SimpleRatio> ratios = Arrays.asList(new SimpleRatio(1, 10, 5), new SimpleRatio(2, 10, 9), new SimpleRatio(3, 10, 5));
		ratios.sort(new SimpleRatioComparator());
		for(SimpleRatio ratio : ratios) {
			System.out.println("popularity: component " + ratio.getComponent_id() + " of " + ratio.getParent_component_id() + ", ratio " + ratio.getRatio());
		}

		// The RPC client closes before its server stops; unexporting with force true removes the
		// exported objects even with calls pending, so they no longer keep the JVM running.
		users.releaseConnection(in_use);
		rpc_client.close();
		rpc_server.stop();
		UnicastRemoteObject.unexportObject(rmi_server, true);
		UnicastRemoteObject.unexportObject(registry, true);
	}

	/**
	 * Lets the RMI stub be called through StatRPCIF, whose methods it shares, so that one report
	 * serves both transports.
	 */
	public static StatRPCIF forward(StatRmiIF rmi) {
		// Each call invokes the StatRmiIF method with the same name and parameter types on the
		// stub. A method with no such match fails with NoSuchMethodException, which the proxy
		// wraps in UndeclaredThrowableException unless the called method declares it.
		return (StatRPCIF) Proxy.newProxyInstance(StatRPCIF.class.getClassLoader(), new Class<?>[] {StatRPCIF.class}, (proxy, method, args) -> {
			try {
				return StatRmiIF.class.getMethod(method.getName(), method.getParameterTypes()).invoke(rmi, args);
			} catch(InvocationTargetException e) {
				// Unwraps the reflective wrapper, so the caller gets the stub's own exception,
				// such as a RemoteException, just as a direct call would.
				throw e.getCause();
			}
		});
	}

	private static void report(String transport, StatRPCIF client) throws Exception {
		System.out.println("== " + transport);
		System.out.println("areYouAlive: " + client.areYouAlive());
		RMIStatistic stat = client.getStatistic();
		System.out.println("server " + stat.getServer_id() + " " + stat.getServer_name() + ", started " + stat.getStart_time()
				+ ", cpu " + stat.getCpu() + "%, memory total " + stat.getTotal_memory() + " KB, free " + stat.getFree_memory()
				+ " KB (" + stat.getFreeMemoryPercent() + "%), engaged " + stat.getEngaged_memory() + " KB, threads " + stat.getThreads());
		String dump = client.getThreadDumpForWeb();
		System.out.println("thread dump for web, " + dump.length() + " characters: " + dump.substring(0, 300) + " ...");
		client.createThreadFile();
		// Reads threads.txt from this process's working directory, where the server side, which
		// runs in this same JVM, is expected to write it.
		System.out.println("createThreadFile: ./threads.txt holds " + Files.readAllLines(Paths.get("threads.txt")).size() + " lines");
		for(PoolInfo pool : client.getPoolInfo()) {
			System.out.println("pool " + pool.getPool_name() + ": max " + pool.getMax_connections() + ", in use " + pool.getConn_in_use() + ", bad " + pool.getBad_connections());
		}
		// No pool is named unknown; StatTransportTest expects an empty list for it rather than
		// null.
		for(String pool_name : new String[] {"users", "unknown"}) {
			ArrayList<QueryStat> queries = client.getQueryForPool(pool_name);
			System.out.println("queries of pool " + pool_name + ": " + queries.size());
			for(QueryStat query : queries) {
				System.out.println("  " + query.getQuery() + ": ran " + query.getCount() + " times, " + query.getTotal_time() + " ms in all");
			}
		}
		System.out.println("additional statistic: " + client.getAdditionalStatistic());
		System.out.println("history of requests: " + client.getHistoryStats("requests"));
		System.out.println("history of unknown: " + client.getHistoryStats("unknown"));
	}
}
