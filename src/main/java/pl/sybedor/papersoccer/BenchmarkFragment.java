/*
 * Runs Cpu.benchmarkOneGame over and over on one background thread and shows running totals. The
 * button starts or stops the worker. Each finished game is added to three counters while holding
 * the fragment's monitor, and an update is posted through the handler to the UI thread. Pausing
 * stops the worker and drops pending updates.
 */
package pl.sybedor.papersoccer;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import pl.sybedor.papersoccer.objects.Cpu;

public final class BenchmarkFragment extends BaseFragment {

    private Button startStopButton;
    private TextView statisticsText;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_benchmark, container, false);
        statisticsText = view.findViewById(R.id.statisticsTxt);

        startStopButton = view.findViewById(R.id.startStopBtn);
        startStopButton.setOnClickListener(this);

        // Created on the thread that runs onCreateView, so the updateRunnable the worker posts
        // runs there and may touch views.
        handler = new Handler();

        return view;
    }

    private boolean running;
    private ExecutorService executor;
    Handler handler;
    /**
     * These three counters are shared by the worker and the UI thread, and are only read or
     * written inside blocks synchronized on this fragment.
     */
    int gameCount;
    long totalGameTime;
    long totalDuration;

    public void onClick(View view) {
        if (running) {
            stopBenchmark();
        }
        else {
            // A worker from an earlier run may still be inside a game, so it is interrupted and
            // awaited for up to one second before the totals are reset.
            if (executor != null) {
                executor.shutdownNow();
                try {
                    executor.awaitTermination(1000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            synchronized (this) {
                gameCount = 0;
                totalGameTime = 0;
                totalDuration = 0;
            }

            executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    while (!Thread.currentThread().isInterrupted()) {
                        long [] result = Cpu.benchmarkOneGame();
                        // shutdownNow interrupts this thread, so a game that ends after a stop is
                        // discarded instead of being added to the totals.
                        if (Thread.currentThread().isInterrupted())
                            break;
                        synchronized (BenchmarkFragment.this) {
                            totalGameTime += result[0];
                            totalDuration += result[1];
                            ++gameCount;
                        }
                        handler.post(updateRunnable);
                    }
                }
            });
            running = true;
        }
        updateViews();
    }

    final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            double ratio;
            int games;
            synchronized (BenchmarkFragment.this) {
                // Example: totalGameTime 500 and totalDuration 2,000,000 give 500 / 2.0 = 250.
                // Before any game both are 0, 0.0 / 0.0 is NaN, and Math.round(NaN) is 0, so the
                // text shows 0.
                ratio = (double)totalGameTime / ((double)totalDuration / 1000000.0);
                games = gameCount;
            }
            statisticsText.setText(getResources().getString(
                    R.string.benchmark_statistics,
                    games,
                    Math.round(ratio)));
        }
    };

    private void stopBenchmark() {
        if (executor != null)
            executor.shutdownNow();
        running = false;
    }

    private void updateViews() {
        double ratio;
        int games;
        synchronized (BenchmarkFragment.this) {
            ratio = (double)totalGameTime / ((double)totalDuration / 1000000.0);
            games = gameCount;
        }
        statisticsText.setText(getResources().getString(
                R.string.benchmark_statistics,
                games,
                Math.round(ratio)));

        // The label follows running, so it must be called after running changes, as onClick does.
        startStopButton.setText(getString(running ?
                R.string.stop_benchmark :
                R.string.start_benchmark));
    }

    @Override
    public void onResume() {
        super.onResume();
        updateViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopBenchmark();
        // Removes queued updateRunnable posts so none of them runs after the pause.
        handler.removeCallbacksAndMessages(null);
    }
}
